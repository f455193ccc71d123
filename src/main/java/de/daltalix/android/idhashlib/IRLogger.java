package de.daltalix.android.idhashlib;

/**
 * Static logging facade whose methods discard every message regardless of mode.
 */
public class IRLogger {
  /**
   * Mutable global setting; changing it has no visible effect on the shown log methods.
   */
  public static DebugMode mode = DebugMode.OFF;

  // Intentionally does nothing, even when mode is ON.
  public static void logDebugMessage(String tag, String message) {
  }

  // Intentionally does nothing, even when mode is ON.
  public static void logErrorMessage(String tag, String message) {
  }
}
