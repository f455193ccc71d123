/*
 * Names the list type ArrayList<PriceBlock> and adds no behavior beyond ArrayList.
 */
package de.cyrilin.localtops.client.model;

import java.util.ArrayList;

/**
 * The prices of a fuel station, one block per fuel type.
 */
public class Prices extends ArrayList<PriceBlock> {
  private static final long serialVersionUID = 1L;
}
