/*
 * Downloads the iCalendar export for one user over OkHttp. The constructor picks the export
 * address from the user's role. It also builds a client whose authenticator answers a server
 * challenge with Basic credentials. fetchData then makes one blocking request and returns the
 * response body as UTF-8 text.
 */
package de.dravolor.informationapp.settings.model.vpis;

import androidx.annotation.NonNull;

import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;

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
 * Fetch calendar data from an external URL that exports the data
 * Set Basic Authentication header to access the URL
 */
class CalendarDataFetcher {

    private String url;
    private OkHttpClient client;

    CalendarDataFetcher(@NonNull User user, @NonNull String deviceInformation) {
        // Check user to fetch corresponding calendar
        if (Config.USER_ROLE_STUDENT.toString().equals(user.getRole())) {
            // url is assigned only for the student and lecturer roles; any other role leaves it
            // null.
            url = "https://vpis.university.example/SS2019/student.php3/auth/icalendar.ics?Template=ICS";
        } else if (Config.USER_ROLE_LECTURER.toString().equals(user.getRole())) {
            url = "https://vpis.university.example/SS2019/team.php3/auth/Plan/SS2019.ics?Template=ICS";
        }

        // Set Basic Authenticator with username/password to access data
        client = new OkHttpClient.Builder()
                .authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        // The first request goes out without credentials, and the authenticator
                        // runs only when the server answers with a challenge.
                        String authorization = response.request().header("Authorization");
                        String credential = Credentials.basic(user.getUsername(), user.getPassword());

                        // If the rejected request already carried an Authorization header, the
                        // method returns null, which makes OkHttp stop and hand back the challenge
                        // response, so the credentials are tried at most once per call. Otherwise
                        // the request is rebuilt with the Basic header, no caching and the device
                        // line as User-Agent.
                        return (authorization != null || credential.equals(authorization))
                                ? null
                                : response.request().newBuilder()
                                .cacheControl(new CacheControl.Builder().noCache().build())
                                .header("Authorization", credential)
                                .header("Content-Type", "text/calendar")
                                .header("User-Agent", deviceInformation)
                                .build();
                    }
                }).build();
    }

    String fetchData() {
        // Create a request
        Request request = new Request.Builder()
                .url(url)
                .build();

        // try-with-resources closes the response. Every failure, including network errors and the
        // bare exception for a non-2xx status, leaves as an IllegalArgumentException with the
        // original message. The bare one has no message, and callers turn that into the
        // credentials error.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                return response.body().source().readString(Charset.forName("UTF-8"));
            }
            // Unsuccessful
            throw new IllegalArgumentException();
        } catch (Exception e) {
            // Forward the error message
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
