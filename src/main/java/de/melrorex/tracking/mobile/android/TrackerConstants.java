/*
 * Holds the production and sandbox endpoint templates and the tokens marking where values are
 * substituted.
 */
package de.melrorex.tracking.mobile.android;

// URI templates; the [#...#] placeholders are replaced before use.
class TrackerConstants {

  static final String URI_WA = "[#PROT#]://wa.melrorex.de/track/track.html?[#PARAM#]";
  static final String URI_WPT = "[#PROT#]://wpt.wipe.de/wwa.gif?[#PARAM#]";
  
  static final String URI_WA_SANDBOX = "[#PROT#]://wa-sandbox.melrorex.de/track/track.html?[#PARAM#]";
  static final String URI_WPT_SANDBOX = "[#PROT#]://wpt-sandbox.melrorex.de/wwa.gif?[#PARAM#]";

  /**
   * Each of the four templates contains the PROT and PARAM tokens, and none contains this one.
   */
  static final String ACID = "[#ACID#]";
  static final String PARAM = "[#PARAM#]";
  static final String PROT = "[#PROT#]";
}
