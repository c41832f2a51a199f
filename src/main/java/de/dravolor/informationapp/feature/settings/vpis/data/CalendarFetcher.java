/*
 * Downloads the raw calendar text from the semester url with OkHttp. The client's authenticator
 * answers an authentication challenge by repeating the request with Basic credentials from the
 * user plus fixed headers. fetchData then runs one blocking call and returns the body as UTF-8
 * text. Every failure leaves as an IllegalArgumentException carrying the cause's message.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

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

/**
 * Fetches raw data of the FH-SWF VPIS calendar in ics format.
 */
public class CalendarFetcher {

    private String url;
    private OkHttpClient client;

    CalendarFetcher(User user, String semesterUrl, String deviceInformation) {
        try {
            url = semesterUrl;
            client = new OkHttpClient.Builder()
                    .authenticator(new Authenticator() {
                        @Override
                        public Request authenticate(Route route, Response response) throws IOException {
                            String auth = response.request().header("Authorization");
                            String credential = Credentials.basic(user.getUsername(), user.getPassword());
                            // auth is the Authorization header of the challenged request.
                            // Credentials are added only when it had none, so after a credentialed
                            // attempt is rejected null is returned and OkHttp gives back the 401
                            // response instead of retrying.
                            return (auth == null && !credential.equals(auth)) ?
                                    response.request().newBuilder()
                                            .cacheControl(CacheControl.FORCE_NETWORK)
                                            .header("Authorization", credential)
                                            .header("Content-Type", "text/calendar")
                                            .header("User-Agent", deviceInformation)
                                            .build()
                                    : null;
                        }
                    })
                    .build();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    String fetchData() {
        Request request = new Request.Builder().url(url).build();

        // The call blocks, so fetchData must run off the main thread; try-with-resources closes
        // the response.
        try (Response response = client.newCall(request).execute()) {

            if (!response.isSuccessful()) {
                // A non-success status, such as the 401 left after rejected credentials, becomes
                // an exception without a message.
                throw new IllegalArgumentException();
            }

            return response.body().source().readString(Charset.forName("UTF-8"));

        } catch (Exception e) {
            // The message is carried over as is, so the case above stays null and callers map it
            // to the credentials error text.
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
