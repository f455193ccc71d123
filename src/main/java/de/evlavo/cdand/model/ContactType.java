/*
 * The three kinds of contact that RemoteContact and ContactAO carry.
 */
package de.evlavo.cdand.model;

public enum ContactType {
	BUSINESS,
	AUTHORITY,
	PRIVATE
}
