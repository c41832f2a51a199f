package de.dravolor.informationapp.utils;

import de.dravolor.informationapp.settings.model.platform.User;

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
 * Lädt Daten von einer URL mit HTTP-Basic-Authentifizierung.
 */
public class Authentication {

    /** Client mit hinterlegtem {@link Authenticator}. */
    private final OkHttpClient mClient;

    /** Abzurufende URL. */
    private String mUrl;

    /** Benutzer, dessen Zugangsdaten verwendet werden. */
    private User mUser;

    /**
     * @param pUrL    Abzurufende URL
     * @param pUser   Benutzer mit Zugangsdaten
     */
    public Authentication(String pUrl, User pUser) {
        this.mUrl       = pUrl;
        this.mUser      = pUser;

        // Built once. The credentials of mUser are read on each challenge, not here.
        Authenticator authenticator = buildAuthenticator();

        mClient = new OkHttpClient.Builder()
            .authenticator(authenticator)
            .build();
    }

    /**
     * Erstellt einen {@link Authenticator}, der die Anfrage einmalig mit den Zugangsdaten wiederholt.
     *
     * @return    Resultierender {@link Authenticator}
     */
    private Authenticator buildAuthenticator() {
        return new Authenticator() {
            @Override
            public Request authenticate(Route pRoute, Response pResponse) throws IOException {
                // OkHttp calls this after a 401. Returning null stops retrying and hands the 401
                // back to run(). The retry forces a network request, bypassing any cached
                // response.
                String authorizationHeader = pResponse.request().header("Authorization");
                String credential = Credentials.basic(mUser.getUsername(), mUser.getPassword());
                // The User-Agent is set only on the retried request; the first request goes out
                // with OkHttp's default.
                String userAgentHeader = DeviceInformation.getCompactOverallInformation();

                // Nur wiederholen, wenn noch keine Zugangsdaten gesendet wurden
                return authorizationHeader == null && !credential.equals(authorizationHeader) ? pResponse.request().newBuilder()
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .header("Authorization", credential)
                    .header("Content-Type", "text/calendar")
                    .header("User-Agent", userAgentHeader)
                    .build() : null;
            }
        };
    }

    /**
     * Ruft die URL ab.
     *
     * @return    Inhalt der Antwort
     * @throws    Exception   bei fehlgeschlagener oder leerer Antwort
     */
    public String run() throws Exception {
        Request request = new Request.Builder()
            .url(mUrl)
            .build();

        // try-with-resources closes the response and its body on every path.
        try(Response response = mClient.newCall(request).execute()) {
            // The body is read in full before the status check, so an error response body is
            // consumed too.
            String data = response.body().source().readString(Charset.forName("UTF-8"));

            // A non-2xx status or an empty body both end in an IllegalArgumentException without a
            // message.
            if(!response.isSuccessful() || data.isEmpty()) {
                throw new IllegalArgumentException();
            }

            return data;
        }
    }
}
