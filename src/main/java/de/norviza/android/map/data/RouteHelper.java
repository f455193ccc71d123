/*
 * Maps the direction symbol of a route description entry, which RoutingResultDescriptionParser
 * takes from the DIRECTION attribute, to a turn icon resource.
 */
package de.norviza.android.map.data;

import de.norviza.android.R;

/**
 * Help Route functions
 */
public class RouteHelper {

  /**
   * Symbols are compared ignoring case, except that any symbol containing Stay in exact case gets
   * the straight-ahead icon. TurnL and LeaveL share an icon, as do Stay and Straight, and any
   * symbol that matches nothing gets the default icon. Example: "turnr" gives the right-turn icon,
   * while "stay" falls through to the default icon.
   */
  public static int getIcon(RoutingResultDescriptionEntry result) {
    String direction = result.symbol;
    if (direction.equalsIgnoreCase(RoutingResult.START)) {
      return R.drawable.rd_icons_start;
    } else if (direction.equalsIgnoreCase(RoutingResult.SHARPLEFT)) {
      return R.drawable.rd_icons_scharf_links_abbiegen;
    } else if ((direction.equalsIgnoreCase(RoutingResult.LEFT)) || direction.equalsIgnoreCase(RoutingResult.LEAVE_LEFT)) {
      return R.drawable.rd_icons_links_abbiegen;
    } else if ((direction.equalsIgnoreCase(RoutingResult.HALFLEFT))) {
      return R.drawable.rd_icons_halblinks_abbiegen;
    } else if (direction.contains(RoutingResult.STRAIGHTON)) {
      return R.drawable.rd_icons_geradeaus;
    } else if (direction.equalsIgnoreCase(RoutingResult.HALFRIGHT)) {
      return R.drawable.rd_icons_halbrechts_abbiegen;
    } else if ((direction.equalsIgnoreCase(RoutingResult.RIGHT)) || direction.equalsIgnoreCase(RoutingResult.LEAVE_RIGHT)) {
      return R.drawable.rd_icons_rechts_abbiegen;
    } else if (direction.equalsIgnoreCase(RoutingResult.SHARPRIGHT)) {
      return R.drawable.rd_icons_scharf_rechts_abbiegen;
    } else if (direction.equalsIgnoreCase(RoutingResult.ROUNDABOUT)) {
      return R.drawable.rd_icons_in_kreisverkehr_einordnen;
    } else if (direction.equalsIgnoreCase(RoutingResult.DESTINATION)) {
      return R.drawable.rd_icons_ziel;
    } else if (direction.equalsIgnoreCase(RoutingResult.U_TURN)) {
      return R.drawable.rd_icons_wenden;
    } else if (direction.equalsIgnoreCase(RoutingResult.MOTORWAY)) {
      return R.drawable.rd_icons_autobahn;
    } else if (direction.equalsIgnoreCase(RoutingResult.MOTORWAYEXIT)) {
      return R.drawable.rd_icons_strasse_wechseln;
    } else if (direction.equalsIgnoreCase(RoutingResult.STRAIGHT)) {
      return R.drawable.rd_icons_geradeaus;
    } else {
      return R.drawable.rd_icons_default;
    }
  }
}
