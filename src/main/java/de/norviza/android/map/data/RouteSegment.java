/*
 * Serializable holder for one route maneuver: an int direction code, text, segment and total
 * length and time as strings, and a point. The coordinates are kept as two ints, so getCoordinates
 * returns a new Point on each call and setCoordinates copies the values, and no Point object is
 * shared with callers.
 */
package de.norviza.android.map.data;

import android.graphics.Point;

import java.io.Serializable;

public class RouteSegment implements Serializable {
  /**
   * A fixed value, so deserialization does not fail after compatible class changes, as it would
   * with a recomputed default UID.
   */
  private static final long serialVersionUID = -5628258458442866563L;

  /**
   * Direction codes for setDirection. setDirection accepts any int and does not check it against
   * this range of 0 to 12.
   */
  public static final int ROUTE_START = 0;
  public static final int ROUTE_END = 1;
  public static final int EXIT_ROUNDABOUT = 2;
  public static final int TURN_RIGHT_HALF = 3;
  public static final int TURN_RIGHT = 4;
  public static final int TURN_RIGHT_STEEPLY = 5;
  public static final int TURN_LEFT_HALF = 6;
  public static final int TURN_LEFT = 7;
  public static final int TURN_LEFT_STEEPLY = 8;
  public static final int ENTER_ROUNDABOUT = 9;
  public static final int CHANGE_ROAD = 10;
  public static final int CHANGE_HIGHWAY = 11;
  public static final int EXIT_HIGHWAY = 12;

  private int direction;
  private String text;
  private String routeSegmentLength;
  private String routeTotalLength;
  private String routeTime;
  private String routeTotalTime;
  /**
   * Stored as primitives rather than a Point, so they serialize by default and change only through
   * the setters.
   */
  private int x;
  private int y;

  public int getDirection() {
    return direction;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getRouteSegmentLength() {
    return routeSegmentLength;
  }

  public void setRouteSegmentLength(String routeSegmentLength) {
    this.routeSegmentLength = routeSegmentLength;
  }

  public String getRouteTotalLength() {
    return routeTotalLength;
  }

  public void setRouteTotalLength(String routeTotalLength) {
    this.routeTotalLength = routeTotalLength;
  }

  public String getRouteTime() {
    return routeTime;
  }

  public void setRouteTime(String routeTime) {
    this.routeTime = routeTime;
  }

  public String getRouteTotalTime() {
    return routeTotalTime;
  }

  public void setRouteTotalTime(String routeTotalTime) {
    this.routeTotalTime = routeTotalTime;
  }

  public Point getCoordinates() {
    return new Point(x, y);
  }

  public void setCoordinates(Point coordinates) {
    x = coordinates.x;
    y = coordinates.y;
  }

  public void setCoordinatesX(int x) {
    this.x = x;
  }

  public void setCoordinatesY(int y) {
    this.y = y;
  }

  /**
   * Writes every field on its own line for logging, and null strings print as "null".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("direction: ");
    builder.append(direction);
    builder.append("\ntext: ");
    builder.append(text);
    builder.append(" \nrouteSegmentLength: ");
    builder.append(routeSegmentLength);
    builder.append("\nrouteTotalLength: ");
    builder.append(routeTotalLength);
    builder.append(" \nrouteTime: ");
    builder.append(routeTime);
    builder.append("\nrouteTotalTime: ");
    builder.append(routeTotalTime);
    builder.append(" \nx: ");
    builder.append(x);
    builder.append("\ny: ");
    builder.append(y);
    builder.append(" \n");
    return builder.toString();
  }
}
