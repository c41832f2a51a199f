/*
 * Saves, restores and clears one User in a SharedPreferences file named by the caller, so
 * persistUser, loadUser and deleteUser must be given the same name to act on the same record. The
 * password is stored Base64 encoded and decoded again on load; the other fields are stored as they
 * are under keys from Config.
 */
package de.dravolor.informationapp.feature.settings.vpis.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import de.dravolor.informationapp.feature.settings.vpis.model.User;
import de.dravolor.informationapp.util.Config;

import java.nio.charset.StandardCharsets;

/**
 * Static class containing functionality to persist user data.
 *
 * @see User
 */
public final class UserDeviceStorage {
    /**
     * Values loadUser falls back to when no login attempt counter or next attempt time has been
     * saved.
     */
    public static final int DEFAULT_USER_LOGIN_ATTEMPT_COUNTER = 0;
    public static final long DEFAULT_USER_LOGIN_NEXT_ATTEMPT = 0L;

    private UserDeviceStorage() {
        // private constructor for util class
    }

    public static void persistUser(final Context context, final String name, final User user) {
        // MODE_PRIVATE limits the file to this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Config.USER_USERNAME.toString(), user.getUsername());
        editor.putString(Config.USER_PASSWORD.toString(), encodePassword(user.getPassword()));
        editor.putString(Config.USER_ROLE.toString(), user.getRole());
        editor.putInt(Config.USER_LOGIN_ATTEMPT_COUNTER.toString(), user.getLoginAttemptCounter());
        editor.putLong(Config.USER_LOGIN_NEXT_ATTEMPT.toString(), user.getNextLoginAttemptInMs());
        editor.putBoolean(Config.USER_AUTHENTICATED.toString(), user.isAuthenticated());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadUser straight afterwards already sees these values.
        editor.apply();
    }

    private static String encodePassword(String password) {
        // Turns the password's UTF-8 bytes into Base64 text; decodePassword reverses it with the
        // same flag.
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static User loadUser(final Context context, final String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Missing keys give empty strings, zero counters and false, so loading before any
        // persistUser still returns a User rather than null.
        String username = sharedPreferences.getString(Config.USER_USERNAME.toString(), "");
        String password = sharedPreferences.getString(Config.USER_PASSWORD.toString(), "");
        String role = sharedPreferences.getString(Config.USER_ROLE.toString(), "");
        int loginAttemptCounter = sharedPreferences.getInt(Config.USER_LOGIN_ATTEMPT_COUNTER.toString(),
                DEFAULT_USER_LOGIN_ATTEMPT_COUNTER);
        long nextLoginAttemptInMs = sharedPreferences.getLong(Config.USER_LOGIN_NEXT_ATTEMPT.toString(),
                DEFAULT_USER_LOGIN_NEXT_ATTEMPT);
        boolean isAuthenticated = sharedPreferences.getBoolean(Config.USER_AUTHENTICATED.toString(), false);
        return new User(username, decodePassword(password), role, loginAttemptCounter, nextLoginAttemptInMs, isAuthenticated);
    }

    private static String decodePassword(String encodedPassword) {
        return new String(Base64.decode(encodedPassword, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static void deleteUser(final Context context, final String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in this preferences file, including any not written by
        // persistUser.
        editor.clear();
        editor.apply();
    }
}
