/*
 * Declares an empty public class that has no fields or methods and only the implicit default
 * constructor.
 */
package de.cyrilin.localtops.client.api;

public class LtApiPrepared {
}
