package de.dravolor.informationapp.vpis.model.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import de.dravolor.informationapp.utils.constants.Vpis;

import java.io.Serializable;

/**
 * This {@link Service} is responsible for starting and stopping the {@linkplain VpisAlarm}.
 *
 * Furthermore it is possible to abort the determination that the timetable from VPIS has to be
 * downloaded.
 */

public class VpisService extends Service {
    /**
     * The field is static, so one alarm instance outlives recreation of the service.
     */
    private static VpisAlarm sVpisAlarm;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        if (sVpisAlarm == null) {
            sVpisAlarm = new VpisAlarm();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Serializable flag;

        // After a sticky restart the intent is null. Then no flag is set and nothing is started or
        // stopped.
        if (intent != null) {
            flag = intent.getSerializableExtra("flag");
        } else {
            flag = null;
        }

        if (Vpis.Sync.START.equals(flag)) {
            // Start the VPIS alarm
            sVpisAlarm.setAlarm(this);
        } else if (Vpis.Sync.STOP.equals(flag)) {
            // Stop the VPIS alarm and stop the Service itself
            sVpisAlarm.cancelAlarm(this);
            stopSelf();
        }

        // After being killed, the service is restarted with a null intent, which the check above
        // handles.
        return Service.START_STICKY;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
