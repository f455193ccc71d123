/*
 * The four request methods a SimpleHttpRequest can use; GET is its default.
 */
package de.evlavo.cdand.model.api.http;

public enum HttpMethod {
	GET, POST, PUT, DELETE
}
