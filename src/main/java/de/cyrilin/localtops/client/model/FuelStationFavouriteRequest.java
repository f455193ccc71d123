/*
 * Wraps one favourite under the JSON key "fuelstation", so Gson writes {"fuelstation":{...}} with
 * the favourite's fields inside. Modifiable keeps fluent calls typed as its own class and copies
 * the wrapped reference.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class FuelStationFavouriteRequest implements Serializable
{
 private static final long serialVersionUID = 1L;

/**
 * The JSON key is all lower case, unlike the class name.
 */
@SerializedName("fuelstation")
	private FuelStationFavourite fuelstation = null;

	public FuelStationFavouriteRequest fuelstation(FuelStationFavourite fuelstation) {
		this.fuelstation = fuelstation;
		return this;
	}

	public FuelStationFavourite getFuelstation() {
		return fuelstation;
	}
	public void setFuelstation(FuelStationFavourite fuelstation) {
		this.fuelstation = fuelstation;
	}

	

	@Override
	public boolean equals(java.lang.Object o) {
	    if (this == o) {
			return true;
		}
		// A base instance and a Modifiable with the same fields are equal in both directions.
		if (!(o instanceof FuelStationFavouriteRequest)) {
			return false;
		}
		FuelStationFavouriteRequest fuelStationFavouriteRequest = (FuelStationFavouriteRequest) o;
		// Equality rests entirely on FuelStationFavourite.equals, and two requests with null
		// favourites are equal.
		return Objects.equals(fuelstation, fuelStationFavouriteRequest.fuelstation);
	}

	@Override
	public int hashCode() {
	    return Objects.hash(fuelstation);
	}

	@Override
	public String toString()  {
	  StringBuilder sb = new StringBuilder();
	  sb.append("class FuelStationFavouriteRequest {\n");
			sb.append("    fuelstation: ").append(toIndentedString(fuelstation)).append("\n");
	  sb.append("}");
	  return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		// The nested favourite prints as several lines, and each one after the first is indented
		// four more spaces under the label.
		return o.toString().replace("\n", "\n    ");
	}

	
    public static class Modifiable extends FuelStationFavouriteRequest {

    	
		@Override
		public Modifiable fuelstation(FuelStationFavourite fuelstation) {
			super.fuelstation(fuelstation);
			return this;
		}

		@Override
		public void setFuelstation(FuelStationFavourite fuelstation) {
			super.setFuelstation(fuelstation);
		}

    	
    	public Modifiable() {}
		
		public Modifiable(FuelStationFavouriteRequest fuelStationFavouriteRequest) {
			if (fuelStationFavouriteRequest == null) {
				return;
			}
			// Shares the same favourite object with the source, so a change made through either
			// request shows in both.
			setFuelstation(fuelStationFavouriteRequest.getFuelstation());
		}
    }

}
