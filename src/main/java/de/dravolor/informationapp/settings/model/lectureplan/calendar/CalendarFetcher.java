/*
 * Downloads calendar text from one URL with HTTP basic authentication through OkHttp. The request
 * is first sent without credentials. When the server answers with an authentication challenge, the
 * authenticator adds the Authorization, Content-Type and User-Agent headers and retries. On a
 * second challenge it returns null, so OkHttp stops retrying. Failures during setup and while
 * fetching are rethrown as IllegalArgumentException carrying only the original message.
 */
package de.dravolor.informationapp.settings.model.lectureplan.calendar;

import de.dravolor.informationapp.feature.settings.vpis.model.User;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Authenticator;
import okhttp3.CacheControl;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

class CalendarFetcher {

    private String url;
    private OkHttpClient client;

    CalendarFetcher(final User user, String url, final String userAgent) {
        try {
            // Set url
            this.url = url;

            // Set basic authentication Client
            Authenticator authenticator = new Authenticator() {
                @Override
                public Request authenticate(final Route route, final Response response) throws IOException {
                    String authHeader = response.request().header("Authorization");
                    String credential = Credentials.basic(user.getUsername(), user.getPassword());
                    // give up if credentials were already sent
                    if (authHeader != null || credential.equals(authHeader)) { return null; }
                    // FORCE_NETWORK makes the authenticated retry go to the server instead of
                    // being answered from a cache.
                    return  response.request().newBuilder()
                            .cacheControl(CacheControl.FORCE_NETWORK)
                            .header("Authorization", credential)
                            .header("Content-Type", "text/calendar")
                            .header("User-Agent", userAgent)
                            .build();

                }
            };
            client = new OkHttpClient.Builder().authenticator(authenticator).build();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    String fetchData() {
        // Build request
        Request request = new Request.Builder()
                .url(url)
                .build();

        // Execute request
        try (Response response = client.newCall(request).execute()) {
            // A failed status, for example 401 after rejected credentials, throws an exception
            // without a message. The catch below rethrows it, still with a null message, and
            // callers map that to a credentials error.
            if (!response.isSuccessful()) {
                throw new IllegalArgumentException();
            }

            // Reads the whole body as UTF-8, and try-with-resources closes the response
            // afterwards.
            return response.body().source().readString(Charset.forName("UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

}
