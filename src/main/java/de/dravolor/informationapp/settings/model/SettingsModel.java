/*
 * Settings model for the AWC and VPIS platforms. The constructor loads their login state as a list
 * from StorageManager. Each platform is read at its fixed index, Awc.INDEX or Vpis.INDEX.
 * authenticate runs an asynchronous task that reports to the given listener. The login and logout
 * methods change the in-memory Platform, save the whole list, and start AwcService or VpisService
 * with a "flag" extra that says what to do. The other getters read either the in-memory platforms
 * or StorageManager directly.
 */
package de.dravolor.informationapp.settings.model;

import android.content.Intent;

import de.dravolor.informationapp.awc.model.data.AsyncAwcAuthenticater;
import de.dravolor.informationapp.awc.model.data.AwcDatabase;
import de.dravolor.informationapp.awc.model.data.AwcService;
import de.dravolor.informationapp.settings.model.platform.Module;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.model.platform.User;
import de.dravolor.informationapp.utils.App;
import de.dravolor.informationapp.utils.AsyncVersionCheck;
import de.dravolor.informationapp.utils.StorageManager;
import de.dravolor.informationapp.utils.constants.Awc;
import de.dravolor.informationapp.utils.constants.Vpis;
import de.dravolor.informationapp.vpis.model.data.AsyncVpisDownloader;
import de.dravolor.informationapp.vpis.model.data.VpisService;

import java.util.List;

public class SettingsModel
{
    /**
     * Changes made to these objects reach storage only when savePlatforms writes the whole list.
     */
    private List<Platform> mPlatforms;

    public SettingsModel()
    {
        mPlatforms = StorageManager.loadPlatforms();
        // The returned instance is discarded; the call is made only for what getInstance does when
        // it runs.
        AwcDatabase.getInstance();

        // A new asynchronous version check starts each time a SettingsModel is constructed.
        new AsyncVersionCheck().execute();
    }

    /**
     * Which overload runs depends on the listener type. An AWC listener runs AsyncAwcAuthenticater
     * with the user; both overloads return at once and report later.
     */
    public void authenticate(User user, AsyncAwcAuthenticater.AwcAuthenticateListener listener)
    {
        new AsyncAwcAuthenticater(listener)
            .execute(user);
    }

    /**
     * A VPIS listener runs AsyncVpisDownloader with the user.
     */
    public void authenticate(User user, AsyncVpisDownloader.VpisDownloadListener listener)
    {
        new AsyncVpisDownloader(listener)
            .execute(user);
    }

    public void loginAwc(User user)
    {
        final Platform AWC = mPlatforms.get(Awc.INDEX);
        AWC.login(user);

        // Platform.login always sets the authenticated flag, so this branch runs after every
        // login. The branch saves the state, remembers the username and asks AwcService to create
        // the calendar.
        if (AWC.isAuthenticated())
        {
            savePlatforms();
            StorageManager.addUsername(user.getUsername());

            final Intent intent = new Intent(App.getContext(), AwcService.class);
            // The "flag" extra is how AwcService learns whether to create or delete the calendar.
            intent.putExtra("flag", Awc.Calendar.CREATE_CALENDAR);
            App.getContext().startService(intent);
        }
    }

    public void savePlatforms()
    {
        StorageManager.savePlatforms(mPlatforms);
    }

    public void logoutAwc()
    {
        mPlatforms.get(Awc.INDEX).logout();
        // The logged-out state is saved before the service is asked to delete the calendar.
        savePlatforms();

        final Intent intent = new Intent(App.getContext(), AwcService.class);
        intent.putExtra("flag", Awc.Calendar.DELETE_CALENDAR);
        App.getContext().startService(intent);
    }

    public void loginVpis(User user)
    {
        final Platform VPIS = mPlatforms.get(Vpis.INDEX);
        VPIS.login(user);

        // As with AWC, login always sets the flag; on success the VPIS calendar sync starts right
        // away.
        if (VPIS.isAuthenticated())
        {
            savePlatforms();
            StorageManager.addUsername(user.getUsername());

            updateVpisCalendar();
        }
    }

    public void updateVpisCalendar()
    {
        final Intent intent = new Intent(App.getContext(), VpisService.class);
        // Vpis.Sync.START and Vpis.Sync.STOP in the "flag" extra switch VpisService between
        // syncing and stopping.
        intent.putExtra("flag", Vpis.Sync.START);
        App.getContext().startService(intent);
    }

    public void logoutVpis()
    {
        mPlatforms.get(Vpis.INDEX).logout();
        savePlatforms();

        final Intent intent = new Intent(App.getContext(), VpisService.class);
        intent.putExtra("flag", Vpis.Sync.STOP);
        App.getContext().startService(intent);
    }

    public boolean isAwcAuthenticated()
    {
        return mPlatforms.get(Awc.INDEX).isAuthenticated();
    }

    public boolean isVpisAuthenticated()
    {
        return mPlatforms.get(Vpis.INDEX).isAuthenticated();
    }

    public String getVpisTimestamp()
    {
        return StorageManager.loadVpisTimestamp();
    }

    public String getAwcModuleName()
    {
        // This requires a logged-in AWC platform with a module set; after logout getUser() returns
        // null.
        return mPlatforms.get(Awc.INDEX).getUser().getModule().getName();
    }

    public boolean isUpdatingVpisCalendar()
    {
        return StorageManager.loadVpisCalendarUpdateState();
    }

    public boolean hasFinishedOnboarding()
    {
        return StorageManager.loadOnboardingState();
    }

    public long getNextAvailableLoginTimeInMs(Platform.Name platform)
    {
        return StorageManager.loadNextAvailableLoginTimeInMs(platform);
    }

    public List<Module> getAwcModules()
    {
        return AwcDatabase.getInstance().fetchModules();
    }

    public String getAwcUsername()
    {
        return mPlatforms.get(Awc.INDEX).getUser().getUsername();
    }

    public String getVpisUsername()
    {
        // This needs a logged-in VPIS platform, because logout sets the user to null.
        return mPlatforms.get(Vpis.INDEX).getUser().getUsername();
    }

    public boolean isAwcNotified()
    {
        return mPlatforms.get(Awc.INDEX).isNotified();
    }

    public void setAwcNotified(boolean notified)
    {
        // This changes only memory; it is stored once savePlatforms is called.
        mPlatforms.get(Awc.INDEX).setNotified(notified);
    }

    public String[] getAutoCompleteUsernames()
    {
        return StorageManager.loadUsernames();
    }
}
