/*
 * Turns an ordered sequence of waypoints into a RoutingResult. Each waypoint becomes one
 * description entry, with its position converted from internal coordinates to WGS84 and its
 * direction, time, distances and text read from user attributes. The first waypoint also sets the
 * start, and the last sets the destination and the summary. An empty sequence gives a result with
 * no entries and with unset coordinates and summary.
 */
package de.norviza.android.map.data;

import de.norviza.android.tools.StringFormatTool;
import de.velravik.android.api.Position;
import de.velravik.android.msm.Projection;
import de.velravik.android.msm.Waypoint;

public class RoutingResultDescriptionParser {

  public String TAG = RoutingResultDescriptionParser.class.getSimpleName();

  public RoutingResult parse(final Iterable<Waypoint> waypoints) {
    final RoutingResult result = new RoutingResult();
    String direction = "";
    String time = "";
    String distanceMeter = "";
    String distance = "";
    String decription_distanceUntil = "";
    String distanceUntilMeter = "";
    RoutingResultDescriptionEntry entry = null;
    boolean first = true;
    Position internalPos;
    Waypoint mWaypoint = null;
    for (final Waypoint waypoint : waypoints) {
      mWaypoint = waypoint;
      entry = new RoutingResultDescriptionEntry();
      // Longitude goes to X and latitude to Y, the same as for the start and destination fields.
      internalPos = Projection.internalCoordinatesToWGS84(waypoint.getPosition());
      entry.coordinateX = String.valueOf(internalPos.getLongitude());
      entry.coordinateY = String.valueOf(internalPos.getLatitude());

      // start coordinates
      if (first) {
        result.rRCoordinates.startX = String.valueOf(internalPos.getLongitude());
        result.rRCoordinates.startY = String.valueOf(internalPos.getLatitude());
        first = false;
      }

      direction = waypoint.getUserAttribute("DIRECTION");
      entry.symbol = direction;

      // time
      time = waypoint.getUserAttribute("ABSOLUTETIME");
      entry.time = time;

      // distance until direction
      distanceMeter = waypoint.getUserAttribute("DIFFERENCEDISTANCE");
      // Keeps the raw meter string beside the text from StringFormatTool.getDistanceText, and the
      // cast requires that text to be a String.
      distance = (String) StringFormatTool.getDistanceText(distanceMeter);

      entry.distanceMeter = distanceMeter;
      entry.distance = distance;

      // distance from start until point
      distanceUntilMeter = waypoint.getUserAttribute("ABSOLUTEDISTANCE");
      decription_distanceUntil = (String) StringFormatTool.getDistanceText(distanceUntilMeter);

      entry.distanceUntilRoutePointMeter = distanceUntilMeter;
      entry.distanceUntilRoutePoint = decription_distanceUntil;

      // description
      entry.text = waypoint.getUserAttribute("DESCRIPTION");

      result.rRDescription.add(entry);
    }

    // destination
    if (entry != null)
      distanceUntilMeter = entry.distanceUntilRoutePointMeter;
    // After the loop, mWaypoint and entry both refer to the last waypoint, so the summary distance
    // is its ABSOLUTEDISTANCE and the time is its ABSOLUTETIME. String.valueOf turns a null
    // attribute into the text "null".
    if (mWaypoint != null) {
      internalPos = Projection.internalCoordinatesToWGS84(mWaypoint.getPosition());
      result.rRCoordinates.destinationX = String.valueOf(internalPos.getLongitude());
      result.rRCoordinates.destinationY = String.valueOf(internalPos.getLatitude());

      result.rRSummary.distanceMeter = String.valueOf(distanceUntilMeter);
      result.rRSummary.distance = (String) StringFormatTool.getDistanceText(result.rRSummary.distanceMeter);
      result.rRSummary.time = mWaypoint.getUserAttribute("ABSOLUTETIME");
    }
    return result;
  }
}
