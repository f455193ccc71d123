/*
 * A result fills itself from the raw reply text through init_from_string.
 */
package de.cyrilin.app.golocalsdk.internals.http_service;

/**
 * The parsed reply of a request.
 */
public interface IResult {
	void init_from_string(String raw);
}
