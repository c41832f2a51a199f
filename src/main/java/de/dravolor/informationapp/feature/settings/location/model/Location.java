package de.dravolor.informationapp.feature.settings.location.model;

/**
 * A location of the university: its id (one of location_values) and its name.
 */
public class Location
{
    private String id;
    private String name;

    public Location(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
