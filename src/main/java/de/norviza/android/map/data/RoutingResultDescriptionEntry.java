/*
 * Serializable text record for one waypoint: WGS84 longitude and latitude as coordinateX and
 * coordinateY, the direction symbol, the time, the step distance and the distance from the start
 * (each as a raw meter value and a display string), and a description.
 */
package de.norviza.android.map.data;

import java.io.Serializable;

public class RoutingResultDescriptionEntry implements Serializable {
  private static final long serialVersionUID = -60619020638298118L;

  public String coordinateX;
  public String coordinateY;
  public String symbol;
  public String time;
  public String distance;
  public String distanceMeter;
  public String distanceUntilRoutePoint;
  public String distanceUntilRoutePointMeter;
  public String text;

  /**
   * Starts with a header line so entries stay apart when RoutingResult.toString joins them.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("RoutingResultDescriptionEntry: \n");
    builder.append("coordinateX: ");
    builder.append(coordinateX);
    builder.append(" \n");
    builder.append("coordinateY: ");
    builder.append(coordinateY);
    builder.append(" \n");
    builder.append("symbol: ");
    builder.append(symbol);
    builder.append(" \n");
    builder.append("time: ");
    builder.append(time);
    builder.append(" \n");
    builder.append("distance: ");
    builder.append(distance);
    builder.append(" \n");
    builder.append("distanceMeter: ");
    builder.append(distanceMeter);
    builder.append(" \n");
    builder.append("distanceUntilRoutePoint: ");
    builder.append(distanceUntilRoutePoint);
    builder.append(" \n");
    builder.append("distanceUntilRoutePointMeter: ");
    builder.append(distanceUntilRoutePointMeter);
    builder.append(" \n");
    builder.append("text: ");
    builder.append(text);
    builder.append(" \n");
    return builder.toString();
  }
}
