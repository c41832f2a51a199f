package de.dravolor.informationapp.settings.model.platform;

import java.io.Serializable;

/**
 * An AWC module, stored with the user who chose it.
 */
public class Module implements Serializable
{
    private String mId;
    private String mName;

    public Module(String id, String name)
    {
        mId = id;
        mName = name;
    }

    public String getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }

    @Override
    public String toString()
    {
        return mName;
    }
}
