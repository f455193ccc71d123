/*
 * A serializable id and name pair with getters only, held by contacts.
 */
package de.evlavo.cdand.model;

import java.io.Serializable;

public class Category implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
