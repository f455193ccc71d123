/*
 * Holds one favourite entry as Gson maps it to JSON: a station number, a fuel type and a set of
 * push settings such as a price limit, a period, a sound, a time window and days. All ten fields
 * are boxed and start as null, so keys missing from the JSON stay null. Each field has a getter, a
 * void setter and a fluent setter. Modifiable keeps chaining typed as its own class and can copy
 * another favourite. equals, hashCode and toString cover the same ten fields.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class FuelStationFavourite implements Serializable
{
 /**
  * Checked by Java serialization on read. A stream with a different value fails with
  * InvalidClassException.
  */
 private static final long serialVersionUID = 1L;

/**
 * Gson uses the annotated key name, not the Java field name, so renaming a field here leaves the
 * JSON unchanged.
 */
@SerializedName("id")
	private Integer id = null;
 /**
  * A plain Integer, not a nested object. Gson reads it from a JSON number.
  */
 @SerializedName("station")
	private Integer station = null;
 @SerializedName("fuelType")
	private String fuelType = null;
 /**
  * Three states: true, false, or null when the key is absent.
  */
 @SerializedName("push")
	private Boolean push = null;
 /**
  * Nullable Double. An absent limit reads as null, not 0.0.
  */
 @SerializedName("pushPriceLimit")
	private Double pushPriceLimit = null;
 @SerializedName("pushRequestPeriod")
	private Integer pushRequestPeriod = null;
 @SerializedName("pushSound")
	private String pushSound = null;
 /**
  * pushFromTime and pushToTime are kept as raw strings. Nothing in this class parses or checks
  * their format.
  */
 @SerializedName("pushFromTime")
	private String pushFromTime = null;
 @SerializedName("pushToTime")
	private String pushToTime = null;
 @SerializedName("pushDays")
	private Integer pushDays = null;

	/**
	 * Writes the same field as setId and returns this, so new
	 * FuelStationFavourite().id(3).push(true) sets both fields on one instance.
	 */
	public FuelStationFavourite id(Integer id) {
		this.id = id;
		return this;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public FuelStationFavourite station(Integer station) {
		this.station = station;
		return this;
	}

	public Integer getStation() {
		return station;
	}
	public void setStation(Integer station) {
		this.station = station;
	}

	public FuelStationFavourite fuelType(String fuelType) {
		this.fuelType = fuelType;
		return this;
	}

	public String getFuelType() {
		return fuelType;
	}
	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	public FuelStationFavourite push(Boolean push) {
		this.push = push;
		return this;
	}

	/**
	 * Returns a Boolean. Unboxing it in a condition throws NullPointerException when push is null.
	 */
	public Boolean isPush() {
		return push;
	}
	public void setPush(Boolean push) {
		this.push = push;
	}

	public FuelStationFavourite pushPriceLimit(Double pushPriceLimit) {
		this.pushPriceLimit = pushPriceLimit;
		return this;
	}

	public Double getPushPriceLimit() {
		return pushPriceLimit;
	}
	public void setPushPriceLimit(Double pushPriceLimit) {
		this.pushPriceLimit = pushPriceLimit;
	}

	public FuelStationFavourite pushRequestPeriod(Integer pushRequestPeriod) {
		this.pushRequestPeriod = pushRequestPeriod;
		return this;
	}

	public Integer getPushRequestPeriod() {
		return pushRequestPeriod;
	}
	public void setPushRequestPeriod(Integer pushRequestPeriod) {
		this.pushRequestPeriod = pushRequestPeriod;
	}

	public FuelStationFavourite pushSound(String pushSound) {
		this.pushSound = pushSound;
		return this;
	}

	public String getPushSound() {
		return pushSound;
	}
	public void setPushSound(String pushSound) {
		this.pushSound = pushSound;
	}

	public FuelStationFavourite pushFromTime(String pushFromTime) {
		this.pushFromTime = pushFromTime;
		return this;
	}

	public String getPushFromTime() {
		return pushFromTime;
	}
	public void setPushFromTime(String pushFromTime) {
		this.pushFromTime = pushFromTime;
	}

	public FuelStationFavourite pushToTime(String pushToTime) {
		this.pushToTime = pushToTime;
		return this;
	}

	public String getPushToTime() {
		return pushToTime;
	}
	public void setPushToTime(String pushToTime) {
		this.pushToTime = pushToTime;
	}

	public FuelStationFavourite pushDays(Integer pushDays) {
		this.pushDays = pushDays;
		return this;
	}

	public Integer getPushDays() {
		return pushDays;
	}
	public void setPushDays(Integer pushDays) {
		this.pushDays = pushDays;
	}

	

	/**
	 * Compares all ten fields with null-safe Objects.equals, so two nulls match. pushPriceLimit
	 * compares by Double.equals, where 0.0 and -0.0 differ.
	 */
	@Override
	public boolean equals(java.lang.Object o) {
	    if (this == o) {
			return true;
		}
		// Subclass instances are accepted. A FuelStationFavourite and a Modifiable with the
		// same fields are equal in both directions, because Modifiable adds no state.
		if (!(o instanceof FuelStationFavourite)) {
			return false;
		}
		FuelStationFavourite fuelStationFavourite = (FuelStationFavourite) o;
		return Objects.equals(id, fuelStationFavourite.id) &&
		           Objects.equals(station, fuelStationFavourite.station) &&
		           Objects.equals(fuelType, fuelStationFavourite.fuelType) &&
		           Objects.equals(push, fuelStationFavourite.push) &&
		           Objects.equals(pushPriceLimit, fuelStationFavourite.pushPriceLimit) &&
		           Objects.equals(pushRequestPeriod, fuelStationFavourite.pushRequestPeriod) &&
		           Objects.equals(pushSound, fuelStationFavourite.pushSound) &&
		           Objects.equals(pushFromTime, fuelStationFavourite.pushFromTime) &&
		           Objects.equals(pushToTime, fuelStationFavourite.pushToTime) &&
		           Objects.equals(pushDays, fuelStationFavourite.pushDays);
	}

	@Override
	public int hashCode() {
	    // Uses the same ten fields as equals, so equal favourites hash alike. A mutated favourite
	    // inside a HashSet can no longer be found.
	    return Objects.hash(id ,station ,fuelType ,push ,pushPriceLimit ,pushRequestPeriod ,pushSound ,pushFromTime ,pushToTime ,pushDays);
	}

	/**
	 * One labelled line per field, each indented by four spaces inside the braces.
	 */
	@Override
	public String toString()  {
	  StringBuilder sb = new StringBuilder();
	  sb.append("class FuelStationFavourite {\n");
			sb.append("    id: ").append(toIndentedString(id)).append("\n");
			sb.append("    station: ").append(toIndentedString(station)).append("\n");
			sb.append("    fuelType: ").append(toIndentedString(fuelType)).append("\n");
			sb.append("    push: ").append(toIndentedString(push)).append("\n");
			sb.append("    pushPriceLimit: ").append(toIndentedString(pushPriceLimit)).append("\n");
			sb.append("    pushRequestPeriod: ").append(toIndentedString(pushRequestPeriod)).append("\n");
			sb.append("    pushSound: ").append(toIndentedString(pushSound)).append("\n");
			sb.append("    pushFromTime: ").append(toIndentedString(pushFromTime)).append("\n");
			sb.append("    pushToTime: ").append(toIndentedString(pushToTime)).append("\n");
			sb.append("    pushDays: ").append(toIndentedString(pushDays)).append("\n");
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
		// Only a string field holding a newline is affected here. For example, a pushSound of
		// "a\nb" prints as "a\n    b".
		return o.toString().replace("\n", "\n    ");
	}

	
    /**
     * Adds no state. The overrides narrow the fluent return type to Modifiable and delegate every
     * write to the parent.
     */
    public static class Modifiable extends FuelStationFavourite {

    	
		@Override
		public Modifiable id(Integer id) {
			super.id(id);
			return this;
		}

		@Override
		public void setId(Integer id) {
			super.setId(id);
		}

    	
		@Override
		public Modifiable station(Integer station) {
			super.station(station);
			return this;
		}

		@Override
		public void setStation(Integer station) {
			super.setStation(station);
		}

    	
		@Override
		public Modifiable fuelType(String fuelType) {
			super.fuelType(fuelType);
			return this;
		}

		@Override
		public void setFuelType(String fuelType) {
			super.setFuelType(fuelType);
		}

    	
		@Override
		public Modifiable push(Boolean push) {
			super.push(push);
			return this;
		}

		@Override
		public void setPush(Boolean push) {
			super.setPush(push);
		}

    	
		@Override
		public Modifiable pushPriceLimit(Double pushPriceLimit) {
			super.pushPriceLimit(pushPriceLimit);
			return this;
		}

		@Override
		public void setPushPriceLimit(Double pushPriceLimit) {
			super.setPushPriceLimit(pushPriceLimit);
		}

    	
		@Override
		public Modifiable pushRequestPeriod(Integer pushRequestPeriod) {
			super.pushRequestPeriod(pushRequestPeriod);
			return this;
		}

		@Override
		public void setPushRequestPeriod(Integer pushRequestPeriod) {
			super.setPushRequestPeriod(pushRequestPeriod);
		}

    	
		@Override
		public Modifiable pushSound(String pushSound) {
			super.pushSound(pushSound);
			return this;
		}

		@Override
		public void setPushSound(String pushSound) {
			super.setPushSound(pushSound);
		}

    	
		@Override
		public Modifiable pushFromTime(String pushFromTime) {
			super.pushFromTime(pushFromTime);
			return this;
		}

		@Override
		public void setPushFromTime(String pushFromTime) {
			super.setPushFromTime(pushFromTime);
		}

    	
		@Override
		public Modifiable pushToTime(String pushToTime) {
			super.pushToTime(pushToTime);
			return this;
		}

		@Override
		public void setPushToTime(String pushToTime) {
			super.setPushToTime(pushToTime);
		}

    	
		@Override
		public Modifiable pushDays(Integer pushDays) {
			super.pushDays(pushDays);
			return this;
		}

		@Override
		public void setPushDays(Integer pushDays) {
			super.setPushDays(pushDays);
		}

    	
    	public Modifiable() {}
		
		public Modifiable(FuelStationFavourite fuelStationFavourite) {
			// A null source yields an instance with every field null instead of throwing.
			if (fuelStationFavourite == null) {
				return;
			}
			// Every field is an Integer, String, Boolean or Double, all immutable, so the copy
			// shares nothing that can change and is fully independent. A new field needs its own
			// line here, or the copy leaves it null.
			setId(fuelStationFavourite.getId());
		    setStation(fuelStationFavourite.getStation());
		    setFuelType(fuelStationFavourite.getFuelType());
		    setPush(fuelStationFavourite.isPush());
		    setPushPriceLimit(fuelStationFavourite.getPushPriceLimit());
		    setPushRequestPeriod(fuelStationFavourite.getPushRequestPeriod());
		    setPushSound(fuelStationFavourite.getPushSound());
		    setPushFromTime(fuelStationFavourite.getPushFromTime());
		    setPushToTime(fuelStationFavourite.getPushToTime());
		    setPushDays(fuelStationFavourite.getPushDays());
		}
    }

}
