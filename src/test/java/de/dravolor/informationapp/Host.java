package de.dravolor.informationapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.CalendarContract;


import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.CalendarProvider;
import stubs.VpisServer;

/**
 * What the device and the system do for the app, done by hand under Robolectric: the VPIS
 * replacement behind the http proxy setting, the calendar provider, permissions, WorkManager's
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
            vpis = new VpisServer(Integer.getInteger("http.proxyPort"), data);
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

    /** The calendar provider stand-in, registered under CalendarContract's authority. */
    public static CalendarProvider calendar() {
        return Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    /** WorkManager as its provider starts it in an app, with the default configuration. */
    public static void workManager() {
        try {
            WorkManagerImpl.getInstance(app());
        } catch (IllegalStateException notStarted) {
            WorkManagerImpl.initialize(app(), new Configuration.Builder().build());
        }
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
}
