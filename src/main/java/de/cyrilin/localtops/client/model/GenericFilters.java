/*
 * A HashMap from filter name to its chosen values, adding no behaviour of its own.
 */
package de.cyrilin.localtops.client.model;

import java.util.HashMap;
import java.util.List;

/**
 * The filters of a generic content search: filter name to the chosen values.
 */
public class GenericFilters extends HashMap<String, List<String>> {
  private static final long serialVersionUID = 1L;
}
