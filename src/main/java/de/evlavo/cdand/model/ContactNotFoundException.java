package de.evlavo.cdand.model;

/**
 * No contact for the number in the address book.
 */
public class ContactNotFoundException extends Exception {
}
