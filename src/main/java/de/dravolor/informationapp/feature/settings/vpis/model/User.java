/*
 * Holds login credentials and role plus the login throttling state: failLogin raises an attempt
 * counter and pushes the next allowed attempt further out, while login clears both and marks the
 * user authenticated.
 */
package de.dravolor.informationapp.feature.settings.vpis.model;

import androidx.annotation.NonNull;

import java.util.Date;

/**
 * Represents a user.
 */
public class User {

    private String username;

    private String password;

    private String role;

    private int loginAttemptCounter;

    /**
     * Absolute wall-clock time in milliseconds; 0 means no waiting time, because any current time
     * is larger.
     */
    private long nextLoginAttemptInMs;

    private boolean authenticated;

    public User(@NonNull String username, @NonNull String password, @NonNull String role) {

        // A new user starts with no failed attempts, no waiting time and not authenticated.
        this(username, password, role, 0, 0, false);
    }

    public User(@NonNull String username, @NonNull String password, @NonNull String role, int loginAttemptCounter,
                long nextLoginAttemptInMs, boolean authenticated) {

        this.username = username;
        this.password = password;
        this.role = role;
        this.loginAttemptCounter = loginAttemptCounter;
        this.nextLoginAttemptInMs = nextLoginAttemptInMs;
        this.authenticated = authenticated;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getLoginAttemptCounter() {
        return loginAttemptCounter;
    }

    public long getNextLoginAttemptInMs() {
        return nextLoginAttemptInMs;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * The wait grows by one second per failed attempt: after the third failure the next attempt is
     * allowed at now plus 3000 ms. The counter is raised first, so even the first failure waits
     * 1000 ms.
     */
    public void failLogin() {
        loginAttemptCounter++;
        nextLoginAttemptInMs = (new Date()).getTime() + (long) loginAttemptCounter * 1000;
    }

    public void login() {
        // A successful login resets the throttling so the next failure starts at one second again;
        // no method of this class sets authenticated back to false.
        loginAttemptCounter = 0;
        nextLoginAttemptInMs = 0;
        authenticated = true;
    }

    @Override
    public String toString() {
        // The password is replaced by a fixed placeholder so a logged user object does not reveal
        // it.
        return "User{" +
                "username='" + username + '\'' +
                ", password=SECRET" +
                ", role='" + role + '\'' +
                ", loginAttemptCounter=" + loginAttemptCounter +
                ", nextLoginAttemptInMs=" + nextLoginAttemptInMs +
                ", authenticated=" + authenticated +
                '}';
    }
}
