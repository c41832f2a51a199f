/*
 * Serializable login state for one platform: the user, an authenticated flag, a notified flag and
 * the platform name. A new instance starts logged out because the constructor reuses logout. login
 * sets the user and turns both flags on; logout clears all three.
 */
package de.dravolor.informationapp.settings.model.platform;

import java.io.Serializable;

public class Platform implements Serializable
{
    private User mUser;

    private boolean mAuthenticated;
    private boolean mNotified;

    private Name mPlatformName;

    public Platform(Name platformName)
    {
        mPlatformName = platformName;

        // Reusing logout gives the same starting state as a platform that has just been logged
        // out.
        logout();
    }

    public void logout()
    {
        mUser = null;
        mAuthenticated = false;
        mNotified = false;
    }

    public void login(User user)
    {
        mUser = user;
        mAuthenticated = true;
        // Logging in also turns notifications on, which replaces any earlier setNotified choice.
        mNotified = true;
    }

    public Name getPlatformName()
    {
        return mPlatformName;
    }

    public User getUser()
    {
        return mUser;
    }

    public void setUser(User user)
    {
        // Replaces the user without touching either flag, so authentication state stays as it was.
        mUser = user;
    }

    public boolean isAuthenticated()
    {
        return mAuthenticated;
    }

    public boolean isNotified()
    {
        return mNotified;
    }

    public void setNotified(boolean notified)
    {
        mNotified = notified;
    }

    public enum Name
    {
        VPIS, AWC;
    }
}
