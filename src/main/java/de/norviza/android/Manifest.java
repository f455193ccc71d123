/*
 * Holds two permission name strings as constants in a nested permission class.
 */
package de.norviza.android;

public final class Manifest
{

	public static final class permission
	{

		public static final String C2D_MESSAGE = "de.norviza.android.permission.C2D_MESSAGE";

		public static final String SDK_EVENT_PERMISSION_OETB = "de.evlavo.cdand.sdk.SDK_EVENT_PERMISSION_OETB";
	}
}
