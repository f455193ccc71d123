/*
 * Declares an empty public final class with no fields or methods.
 */
package de.cyrilin.localtops.client;

public final class ApiClient$$ExternalSyntheticApiModelOutline1 {}
