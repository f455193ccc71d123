/*
 * Declares a public interface with no methods, so implementing it adds a type but no behaviour.
 */
package de.cyrilin.localtops.client.model;

public interface AnyOfAttributesRequestBody {}
