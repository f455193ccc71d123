/*
 * Empty model, so Gson decodes any spam reply into an instance without fields; Modifiable adds
 * nothing to it.
 */
package de.mellalor.goupclient.model;

import java.io.Serializable;

/**
 * Gson model of the reply to a spam report; the app reads none of its fields.
 */
public class SpamResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Subclass for responses built locally.
     */
    public static class Modifiable extends SpamResponse
    {
    }
}
