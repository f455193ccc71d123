/*
 * An enum with the single tier BASIC, carried by contacts.
 */
package de.evlavo.cdand.model;

/**
 * Entry tier in the partner directory; only basic entries get alternatives.
 */
public enum Tier {
	BASIC
}
