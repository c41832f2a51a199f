package de.dravolor.informationapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;


import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.CalendarProvider;
import stubs.ConnectProxy;
import stubs.VpisServer;

/**
 * What the device and the system do for the app, done by hand under Robolectric: the VPIS
 * replacement behind the https proxy setting, the calendar provider, permissions, WorkManager's
 * scheduled jobs, the alarms, and letting the main thread and the background threads run.
 */
public final class Host {

    private static VpisServer vpis;

    private Host() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the VPIS replacement on the proxy port, or points the running one at other data. */
    public static void vpis(Path data) throws IOException {
        if (vpis == null) {
            vpis = new VpisServer(Integer.getInteger("https.proxyPort"), data);
            vpis.start();
        } else {
            vpis.setData(data);
        }
    }

    /** The data folder that -Dvpis.data names, relative to the project's root; else stubs/data. */
    public static Path defaultData() {
        Path root = Paths.get(System.getProperty("user.dir")).getParent();
        return root.resolve(System.getProperty("vpis.data", "stubs/data"));
    }

    /**
     * Runs the job while every https request gets the body as its XML answer, as from a server that
     * answers otherwise than the VPIS replacement.
     */
    public static void withAnswer(String body, Runnable job) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(VpisServer.tls()));
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        ConnectProxy proxy = new ConnectProxy(0, server.getAddress().getPort());
        proxy.start();
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
        try {
            job.run();
        } finally {
            System.setProperty("https.proxyPort", port);
            proxy.stop();
            server.stop(0);
        }
    }

    /** The calendar provider stand-in, registered under CalendarContract's authority. */
    public static CalendarProvider calendar() {
        return Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    /**
     * WorkManager as its provider starts it in a new app process, with the default configuration:
     * the instance of an earlier test's app is dropped first.
     */
    public static void workManager() throws ReflectiveOperationException {
        for (String instance : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManagerImpl.initialize(app(), new Configuration.Builder().build());
    }

    public static void grantCalendar() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** Lets the main thread run what is posted to it while background threads finish, for a while. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the work that waits for its delay, as the job scheduler would once the delay is over. */
    public static void runScheduledWork() throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app());
        List<WorkSpec> scheduled = new ArrayList<>();
        Thread query = new Thread(() -> scheduled.addAll(workManager.getWorkDatabase().workSpecDao().getScheduledWork()));
        query.start();
        query.join();
        for (WorkSpec spec : scheduled) {
            workManager.startWork(spec.id);
        }
        settle();
    }

    /** Fires the alarms that are set, once each, as the alarm manager would when they are due. */
    public static int fireAlarms() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarm.operation.send();
            fired++;
        }
        settle();
        return fired;
    }

    /** The texts that the views under root show, in their order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView) {
            texts.add("[web page asked for: " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The last view that shows the text: the screen's content comes after the toolbar's title. */
    static View find(View view, String text) {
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

    /** Taps the last view under root that shows the text, as a finger on it would. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new IllegalArgumentException("Nothing shows '" + text + "'");
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        settle();
    }

    /** Picks the day with the room occupancy's date button, as a finger in its dialog would. */
    public static void pickDate(FragmentActivity activity, LocalDate date) {
        activity.findViewById(R.id.floatingactionbutton_roomoccupancy_datepicker).performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) dialog(activity.getSupportFragmentManager());
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The dialog that shows, else the activity's window. */
    public static View root(FragmentActivity activity) {
        Dialog dialog = dialog(activity.getSupportFragmentManager());
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The dialog of a dialog fragment that shows, looked for among all fragments. */
    public static Dialog dialog(FragmentManager fragments) {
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
}
