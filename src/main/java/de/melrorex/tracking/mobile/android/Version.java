package de.melrorex.tracking.mobile.android;

/**
 * Utility class to access the package version from inside the application.
 *
 */
public final class Version {

  /**
   * The library name
   */
  public static final String LIBRARY_NAME = "Wipe Analytics Mobile Tracking SDK"; // NOSONAR


  /**
   * The current Android SDK library version
   */
  public static final String LIBRARY_VERSION = "1.2";

  /**
   * The build number if retrieved from package information, <code>null</code>
   * otherwise.
   */
  public static final String LIBRARY_BUILDNUMBER;

  /**
   * The library package name.
   */
  public static final String LIBRARY_PACKAGENAME;

  /**
   * The SDK version.
   */
  public static final String LIBRARY_SDK_VERSION = "1.8.1-a"; // NOSONAR


  static {
    // The build number is null when the package manifest has no Implementation-Version entry.
    Package p = Version.class.getPackage();
    LIBRARY_BUILDNUMBER = p.getImplementationVersion();
    LIBRARY_PACKAGENAME = p.getName();
  }

  private Version() {
  }

  public static void main(String[] args) {
    // Prints "name version (build n)" when a build number is known, else only "name version".
    String version = (LIBRARY_BUILDNUMBER != null) ? LIBRARY_NAME + " " + LIBRARY_VERSION + " (build " + LIBRARY_BUILDNUMBER + ")" : LIBRARY_NAME + " "
        + LIBRARY_VERSION;
    System.out.println(version); // NOSONAR
  }
}
