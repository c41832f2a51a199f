/*
 * Drives one Robolectric run of the app. The server, the calendar provider and WorkManager are
 * prepared first, then the activity is built. Each step is dispatched by its first word, followed
 * by a settle and a print of the visible texts. Finally the window's decor view is drawn into a
 * bitmap and saved as a PNG.
 */
package de.dravolor.informationapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric: starts the VPIS replacement and the device's calendar,
 * launches MainActivity, carries out the steps given in -Dsteps (separated by ';'), prints what the
 * screen shows after each and writes a screenshot of the last (-Dscreenshot, default
 * app/target/screen.png). Steps: tap TEXT, type ID TEXT, search TEXT, date yyyy-MM-dd, up,
 * grant (calendar permission), work (run the scheduled work), alarms (fire the alarms).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private MainActivity activity;

    @Test
    public void start() throws Exception {
        Host.vpis(Host.defaultData());
        Host.calendar();
        Host.workManager();
        // setup() creates, starts and resumes the activity and makes its window visible, so the
        // views have sizes for the screenshot.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        print("start");

        // Without the steps property the split yields one empty string, which the isEmpty check
        // skips, as it does stray separators such as "tap A;;up".
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                run(step);
                Host.settle();
                print(step);
            }
        }

        String file = System.getProperty("screenshot", "target/screen.png");
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so the window must have
        // been laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + Paths.get(file).toAbsolutePath());
    }

    private void run(String step) throws Exception {
        // Splits only at the first space, so the argument keeps its own spaces: "tap Room 101"
        // taps the text "Room 101".
        String[] words = step.split(" ", 2);
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                Host.tap(root(), argument);
                break;
            case "type":
                // "type name Hello world" looks up the id resource called name in the app's
                // package and sets "Hello world"; an unknown name gives id 0, so no view is found.
                String[] idAndText = argument.split(" ", 2);
                int id = activity.getResources().getIdentifier(idAndText[0], "id", activity.getPackageName());
                ((EditText) activity.findViewById(id)).setText(idAndText.length > 1 ? idAndText[1] : "");
                break;
            case "search":
                // Works only on screens whose toolbar menu holds the search item; submit set to
                // true fires the query listener as a confirmed search would.
                SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar_main))
                        .getMenu().findItem(R.id.action_search).getActionView();
                search.setQuery(argument, true);
                break;
            case "date":
                Host.pickDate(activity, LocalDate.parse(argument));
                break;
            case "up":
                activity.onSupportNavigateUp();
                break;
            case "grant":
                Host.grantCalendar();
                break;
            case "work":
                Host.runScheduledWork();
                break;
            case "alarms":
                System.out.println("alarms fired: " + Host.fireAlarms());
                break;
            default:
                throw new IllegalArgumentException("Unknown step '" + step + "'");
        }
    }

    private View root() {
        // While a dialog shows, its window becomes the root, so taps and printed texts go to the
        // dialog.
        return Host.root(activity);
    }

    private void print(String step) {
        System.out.println("=== after: " + step);
        for (String text : Host.texts(root())) {
            // Multi-line texts are joined with " | " so that each view stays on one output line.
            System.out.println("  " + text.replace("\n", " | "));
        }
    }

}
