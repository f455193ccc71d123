/*
 * Serializable route result that holds start, destination and extent coordinates, a summary of
 * shape, time and distance, and an ordered list of per-waypoint description entries. Every value
 * is kept as a string. RoutingResultDescriptionParser fills the start, destination, summary
 * distance and time, and the entries. RouteHelper matches entry symbols against the direction
 * constants here.
 */
package de.norviza.android.map.data;

import java.io.Serializable;
import java.util.ArrayList;

public class RoutingResult implements Serializable {
  private static final long serialVersionUID = 1101125877937380931L;

  /**
   * Created eagerly so a parser can write straight into the nested objects, and these fields are
   * never null on a new result.
   */
  public RoutingResultCoordinates rRCoordinates = new RoutingResultCoordinates();
  public RoutingResultSummary rRSummary = new RoutingResultSummary();
  public ArrayList<RoutingResultDescriptionEntry> rRDescription = new ArrayList<>();

  /**
   * Direction symbol values. RouteHelper compares most of them ignoring case, so their mixed
   * capitals do not matter there, but STRAIGHTON is matched as a case-sensitive substring.
   */
  public static final String START = "start";
  public static final String STRAIGHT = "Straight";
  public static final String LEAVE_LEFT = "LeaveL";
  public static final String LEFT = "TurnL";
  public static final String HALFLEFT = "TurnLSoft";
  public static final String STRAIGHTON = "Stay";
  public static final String HALFRIGHT = "TurnRSoft";
  public static final String RIGHT = "TurnR";
  public static final String LEAVE_RIGHT = "LeaveR";
  public static final String SHARPLEFT = "TurnLSharp";
  public static final String SHARPRIGHT = "TurnRSharp";
  public static final String ROUNDABOUT = "Roundabout";
  public static final String DESTINATION = "destination";
  public static final String U_TURN = "UTurn";
  public static final String MOTORWAY = "motorway";
  public static final String MOTORWAYEXIT = "motorwayExit";

  /**
   * Writes the coordinates and summary, then each description entry's own toString in list order.
   * Unset fields print as null.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("rRCoordinates: \n");
    builder.append("startX: ");
    builder.append(rRCoordinates.startX);
    builder.append(" \n");
    builder.append("startY: ");
    builder.append(rRCoordinates.startY);
    builder.append(" \n");
    builder.append("destinationX: ");
    builder.append(rRCoordinates.destinationX);
    builder.append(" \n");
    builder.append("destinationY: ");
    builder.append(rRCoordinates.destinationY);
    builder.append(" \n");
    builder.append("extentXmin: ");
    builder.append(rRCoordinates.extentXmin);
    builder.append(" \n");
    builder.append("extentYmin: ");
    builder.append(rRCoordinates.extentYmin);
    builder.append(" \n");
    builder.append("extentXmax: ");
    builder.append(rRCoordinates.extentXmax);
    builder.append(" \n");
    builder.append("extentYmax: ");
    builder.append(rRCoordinates.extentYmax);
    builder.append(" \n");
    builder.append("rRSummary: \n");
    builder.append("shape: ");
    builder.append(rRSummary.shape);
    builder.append(" \n");
    builder.append("time: ");
    builder.append(rRSummary.time);
    builder.append(" \n");
    builder.append("distance: ");
    builder.append(rRSummary.distance);
    builder.append(" \n");
    builder.append("distanceMeter: ");
    builder.append(rRSummary.distanceMeter);
    builder.append(" \n");
    for (RoutingResultDescriptionEntry aRRDescription : rRDescription) {
      builder.append(aRRDescription.toString());
    }
    return builder.toString();
  }

  /**
   * A non-static inner class, so each instance keeps a reference to its enclosing RoutingResult,
   * and serializing it alone also serializes that result.
   */
  public class RoutingResultCoordinates implements Serializable {
    private static final long serialVersionUID = -6769104002812519686L;
    public String startX;
    public String startY;
    public String destinationX;
    public String destinationY;
    public String extentXmin;
    public String extentYmin;
    public String extentXmax;
    public String extentYmax;
  }

  /**
   * Whole-route summary. The parser takes distanceMeter and time from the last waypoint and
   * formats distance from that meter value.
   */
  public class RoutingResultSummary implements Serializable {
    private static final long serialVersionUID = 3376513163132250768L;
    public String shape;
    public String time;
    public String distance;
    public String distanceMeter;
  }
}
