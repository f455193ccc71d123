/*
 * Declares a final class that has no fields, methods or constructors written.
 */
package de.evlavo.cdand.sdk.controller;

public final class RoleHelper$$ExternalSyntheticApiModelOutline1 {
}
