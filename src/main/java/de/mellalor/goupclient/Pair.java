/*
 * Holds one query parameter for ApiClient.buildCall, which escapes both parts and leaves out a
 * pair whose value is null. The same name may appear in several pairs.
 */
package de.mellalor.goupclient;

/**
 * One query parameter of a call: a name and its value.
 */
public class Pair
{
    private final String name;
    private final String value;

    public Pair (String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName ()
    {
        return name;
    }

    public String getValue ()
    {
        return value;
    }
}
