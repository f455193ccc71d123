/*
 * A named ArrayList of Retargeting entries that adds no behaviour of its own.
 */
package de.cyrilin.localtops.client.model;

import java.util.ArrayList;

/**
 * The retargetings of one context.
 */
public class ListOfRetargetings extends ArrayList<Retargeting> {
  private static final long serialVersionUID = 1L;
}
