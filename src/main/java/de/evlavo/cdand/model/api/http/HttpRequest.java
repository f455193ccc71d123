/*
 * The one operation every request type offers: adding a header by name.
 */
package de.evlavo.cdand.model.api.http;

public interface HttpRequest {
	void addHeader(String name, String value);
}
