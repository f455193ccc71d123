package de.melrorex.tracking.mobile.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility class to create new {@link TrackableItem} implementations.
 */
public final class TrackedItem {

  /**
   * Creates a new {@link TrackableItem} with a single item id.
   * 
   * @param id
   *          the id
   * @return the {@link TrackableItem}
   */
  public static TrackableItem ofId(String id) {
    return new Impl(mapOf("id", id));
  }

  /**
   * Creates a new {@link TrackableItem} with key-value pairs as parameters.
   * 
   * @param parameter
   *          key and value parameters
   * @return the {@link TrackableItem}
   */
  public static TrackableItem of(final String... parameter) {
    return new Impl(mapOf(parameter));
  }

  /**
   * Creates a new {@link TrackableItem} with a map of parameters.
   * 
   * @param parameter
   *          the parameter map
   * @return the {@link TrackableItem}
   */
  public static TrackableItem of(Map<String, String> parameter) {
    return new Impl(parameter);
  }

  /**
   * LinkedHashMap keeps the parameters in the order they were given.
   */
  private static Map<String, String> mapOf(String... parameter) {
    return addMapItems(new LinkedHashMap<String, String>(), parameter);
  }

  /**
   * Reads arguments as key, value pairs: ("a","1","b","2") gives {a=1, b=2}. An odd count throws
   * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
   */
  private static Map<String, String> addMapItems(Map<String, String> map, String... parameter) {
    for (int i = 0; i < parameter.length; i += 2) {
      map.put(parameter[i], parameter[i + 1]);
    }
    return map;
  }

  private static class Impl implements TrackableItem {

    private final Map<String, String> values;

    /**
     * Holds the given map itself, so later changes by the caller show up in the tracking data.
     */
    public Impl(Map<String, String> values) {
      this.values = values;
    }

    public Map<String, String> getItemTrackingData() {
      return values;
    }
  }

  private TrackedItem() {

  }
}
