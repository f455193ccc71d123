/*
 * Holds the name and value of one form field. Multipart bodies skip the field when its value is
 * null or blank.
 */
package de.norviza.android.libraries.userplatform.internals.http_service;

public final class Parameter {
	
	public Parameter(String name, String value) {
		this._name = name;
		this._value = value;
	}
	
	public String get_name() { return _name; }
	public String get_value() { return _value; }
	
	public String _name;
	public String _value;
}
