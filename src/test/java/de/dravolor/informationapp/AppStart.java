package de.dravolor.informationapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

import static org.robolectric.Shadows.shadowOf;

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
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        print("start");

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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + Paths.get(file).toAbsolutePath());
    }

    private void run(String step) throws Exception {
        String[] words = step.split(" ", 2);
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                View view = find(root(), argument);
                if (view == null) {
                    throw new IllegalArgumentException("Nothing shows '" + argument + "'");
                }
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    break;
                }
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            case "type":
                String[] idAndText = argument.split(" ", 2);
                int id = activity.getResources().getIdentifier(idAndText[0], "id", activity.getPackageName());
                ((EditText) activity.findViewById(id)).setText(idAndText.length > 1 ? idAndText[1] : "");
                break;
            case "search":
                SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar_main))
                        .getMenu().findItem(R.id.action_search).getActionView();
                search.setQuery(argument, true);
                break;
            case "date":
                activity.findViewById(R.id.floatingactionbutton_roomoccupancy_datepicker).performClick();
                Host.settle();
                LocalDate date = LocalDate.parse(argument);
                DatePickerDialog dialog = (DatePickerDialog) dialog(activity.getSupportFragmentManager());
                dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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

    /** The dialog that shows, else the activity's window. */
    private View root() {
        Dialog dialog = dialog(activity.getSupportFragmentManager());
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static Dialog dialog(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog();
            }
            Dialog dialog = dialog(fragment.getChildFragmentManager());
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The last view that shows the text: the screen's content comes after the toolbar's title. */
    private static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        return null;
    }

    private void print(String step) {
        System.out.println("=== after: " + step);
        StringBuilder texts = new StringBuilder();
        collect(root(), texts);
        System.out.print(texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText().toString().replace("\n", " | ")).append('\n');
        }
        if (view instanceof WebView) {
            texts.append("  [web page asked for: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
