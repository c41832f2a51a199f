package de.dravolor.informationapp.utils;

import android.os.AsyncTask;

import de.dravolor.informationapp.util.AsyncTaskResult;
import de.dravolor.informationapp.utils.constants.General;

import okhttp3.OkHttpClient;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Vergleicht die installierte Android App Version und aktualisierte Version im Web.
 */
public class AsyncVersionCheck extends AsyncTask<Void, Void, AsyncTaskResult<String>> {

    /** Diese URL gibt immer die aktuelle Version an. */
    private static final String URL = "http://version.example/vpisapp.php";

    /** Das {@link OkHttpClient}-Objekt. */
    private final OkHttpClient mClient;

    /**
     * Initialisiert den {@link OkHttpClient}-Client.
     */
    public AsyncVersionCheck() {
        mClient = new OkHttpClient.Builder()
            .build();
    }

    /**
     * Sucht nach der aktuellen Version.
     *
     * @param pVoid   Keine Übergabe erforderlich
     * @return        Gefundene aktuelle Version (optional)
     */
    @Override
    protected AsyncTaskResult<String> doInBackground(Void... pVoid) {
        // Runs on a background thread. Every exception, including the missing-tag cases below,
        // becomes an error result instead of escaping.
        try {
            Connection connection = Jsoup.connect(URL);
            connection.timeout(General.TIMEOUT_IN_MS);
            Document document = connection.get();

            // Expects a <vpisapp> element that contains a <version> element. Only the first match
            // of each is used.
            Elements versionElements = document.getElementsByTag("vpisapp");
            if (versionElements.isEmpty()) {
                throw new IllegalArgumentException("Tag 'vpisappElements' is empty");
            }

            Elements version = versionElements.get(0).getElementsByTag("version");
            if (version.isEmpty()) {
                throw new IllegalArgumentException("Tag 'versionElements' is empty");
            }

            String parsedVersion = version.get(0).text();
            return new AsyncTaskResult<>(parsedVersion);
        } catch(Exception eX) {
            return new AsyncTaskResult<>(eX);
        }
    }

    /**
     * Prüft, ob die gefundene aktuelle Version gleich der App-Version ist.
     * Falls nicht, wird eine Notification versendet.
     *
     * @param pTaskResult Gefundene version oder Exception
     */
    @Override
    protected void onPostExecute(AsyncTaskResult<String> pTaskResult) {
        // Runs on the main thread. An error is only logged, and no notification follows.
        if (pTaskResult.getError() != null) {
            System.out.println("ERROR onPostExecute:" + pTaskResult.getError().getMessage());
        } else {
            System.out.println("OKAY onPostExecute:" + pTaskResult.getResult());

            // Exact string comparison. Any difference triggers the notification, including a
            // remote version older than the installed one or the fallback text from
            // getApplicationVersion.
            if (!pTaskResult.getResult().equals(DeviceInformation.getApplicationVersion())) {
                CustomNotification.createNewVersionNotification(pTaskResult.getResult());
            }
        }
    }
}
