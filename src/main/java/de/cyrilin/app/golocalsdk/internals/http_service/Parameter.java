/*
 * Mutable name/value pair for one text form field; HttpService sends it url-encoded, or as a
 * text/plain multipart part unless the value is blank.
 */
package de.cyrilin.app.golocalsdk.internals.http_service;

public final class Parameter {
	private String _name = "";
	private String _value = "";
	
	public Parameter(String name, String value) {
		this._name = name;
		this._value = value;
	}
	
	public final String get_name() { return this._name; }
	public final void set_name(String name) { this._name = name; }
	
	public final String get_value() { return this._value; }
	public final void set_value(String value) { this._value = value; }
}
