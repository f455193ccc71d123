/*
 * A serializable street, post code and city with getters only; RemoteContact joins them into one
 * display line.
 */
package de.evlavo.cdand.model;

import java.io.Serializable;

public class Address implements Serializable {

	private String street;
	private String postCode;
	private String city;

	public String getStreet() {
		return street;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getCity() {
		return city;
	}
}
