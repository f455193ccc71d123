/*
 * A header as a name and value pair; CacheControl implements it.
 */
package de.evlavo.cdand.model.api.http.header;

public interface HeaderField {
	String getName();

	String getValue();
}
