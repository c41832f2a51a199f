/*
 * Serializable record of a user's username and password, plus an optional role, module and first
 * and last name. Every constructor chains to the username and password constructor, then fills in
 * only its own extra fields. Anything not given stays null, for example the role for a user built
 * with a module. There are getters only, so a User is fixed once it is built.
 */
package de.dravolor.informationapp.settings.model.platform;

import de.dravolor.informationapp.utils.constants.Vpis;

import java.io.Serializable;

public class User implements Serializable
{
    private String mUsername;
    private String mPassword;

    private Vpis.Role mRole;
    private Module mModule;

    private String mFirstName;
    private String mLastName;

    public User(String username, String password, Vpis.Role role)
    {
        this(username, password);
        mRole = role;
    }

    public User(String username, String password)
    {
        mUsername = username;
        mPassword = password;
    }

    public User(String username, String password, Module module)
    {
        this(username, password);
        mModule = module;
    }

    /**
     * With three String arguments this overload always applies, so the second and third values are
     * names, not a password; the password is stored as null.
     */
    public User(String username, String firstName, String lastName)
    {
        this(username, null);
        mFirstName = firstName;
        mLastName = lastName;
    }

    public User(String username, String password, String firstName, String lastName)
    {
        this(username, password);
        mFirstName = firstName;
        mLastName = lastName;
    }

    /**
     * This is the only constructor that sets a module and names together; the role stays null.
     */
    public User(String username, String password, Module module, String firstName, String lastName)
    {
        this(username, password);
        mModule = module;
        mFirstName = firstName;
        mLastName = lastName;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public Vpis.Role getRole()
    {
        return mRole;
    }

    public Module getModule()
    {
        return mModule;
    }

    public String getFirstName()
    {
        return mFirstName;
    }

    public String getLastName()
    {
        return mLastName;
    }
}
