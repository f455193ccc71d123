/*
 * Defines a two-state switch with ON and OFF constants and no other members.
 */
package de.daltalix.android.idhashlib;

public enum DebugMode {
  ON,
  OFF
}
