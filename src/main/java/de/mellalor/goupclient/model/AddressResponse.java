/*
 * Declares only the serialization version id, so Gson fills no fields from an address.
 */
package de.mellalor.goupclient.model;

import java.io.Serializable;

/**
 * Gson model of the address of a location or user; the app reads none of its fields.
 */
public class AddressResponse implements Serializable
{
    private static final long serialVersionUID = 1L;
}
