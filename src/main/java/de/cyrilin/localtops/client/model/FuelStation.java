/*
 * Holds one fuel station record as Gson reads it from JSON or writes it to JSON, with address,
 * contact, position, service flags, opening data and nested price and opening objects. Every field
 * is a boxed type that starts as null, so a key missing from the JSON stays null. Each field has a
 * getter, a void setter and a fluent setter that returns the instance for chaining. The nested
 * Modifiable subclass keeps that chaining typed as Modifiable and can copy another station field
 * by field. equals, hashCode and toString all cover the same 21 fields.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class FuelStation implements Serializable
{
 /**
  * Java serialization compares this value when reading. A stream written with a different value is
  * rejected with InvalidClassException. Modifiable inherits Serializable but declares no value of
  * its own.
  */
 private static final long serialVersionUID = 1L;

/**
 * Gson matches the JSON key in the annotation, not the Java field name, so a field can be renamed
 * without changing the wire format. Boxed types with a null default keep "key absent" apart from 0
 * or false.
 */
@SerializedName("id")
	private Integer id = null;
 @SerializedName("name")
	private String name = null;
 @SerializedName("street")
	private String street = null;
 @SerializedName("zip")
	private String zip = null;
 @SerializedName("city")
	private String city = null;
 @SerializedName("phone")
	private String phone = null;
 @SerializedName("fax")
	private String fax = null;
 /**
  * lat and lon are nullable Doubles, so a station without coordinates reads as null rather than
  * 0.0.
  */
 @SerializedName("lat")
	private Double lat = null;
 @SerializedName("lon")
	private Double lon = null;
 @SerializedName("distance")
	private Integer distance = null;
 @SerializedName("updated")
	private String updated = null;
 @SerializedName("payment")
	private String payment = null;
 /**
  * Each Boolean flag from here to automate has three states: true, false, or null when the JSON
  * omits the key.
  */
 @SerializedName("open24")
	private Boolean open24 = null;
 @SerializedName("highway")
	private Boolean highway = null;
 @SerializedName("shop")
	private Boolean shop = null;
 @SerializedName("carWash")
	private Boolean carWash = null;
 @SerializedName("carRepair")
	private Boolean carRepair = null;
 @SerializedName("automate")
	private Boolean automate = null;
 @SerializedName("openingTimes")
	private String openingTimes = null;
 /**
  * Gson builds these two from nested JSON objects. They are held by reference, so a change made
  * through a getter's result changes this station too.
  */
 @SerializedName("openingInformation")
	private OpeningInformation openingInformation = null;
 @SerializedName("prices")
	private Prices prices = null;

	/**
	 * The fluent form writes the same field as setId and returns this, so new
	 * FuelStation().id(7).name("A") sets both fields on one instance.
	 */
	public FuelStation id(Integer id) {
		this.id = id;
		return this;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public FuelStation name(String name) {
		this.name = name;
		return this;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public FuelStation street(String street) {
		this.street = street;
		return this;
	}

	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}

	public FuelStation zip(String zip) {
		this.zip = zip;
		return this;
	}

	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}

	public FuelStation city(String city) {
		this.city = city;
		return this;
	}

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	public FuelStation phone(String phone) {
		this.phone = phone;
		return this;
	}

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public FuelStation fax(String fax) {
		this.fax = fax;
		return this;
	}

	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}

	public FuelStation lat(Double lat) {
		this.lat = lat;
		return this;
	}

	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}

	public FuelStation lon(Double lon) {
		this.lon = lon;
		return this;
	}

	public Double getLon() {
		return lon;
	}
	public void setLon(Double lon) {
		this.lon = lon;
	}

	public FuelStation distance(Integer distance) {
		this.distance = distance;
		return this;
	}

	public Integer getDistance() {
		return distance;
	}
	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public FuelStation updated(String updated) {
		this.updated = updated;
		return this;
	}

	public String getUpdated() {
		return updated;
	}
	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public FuelStation payment(String payment) {
		this.payment = payment;
		return this;
	}

	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}

	public FuelStation open24(Boolean open24) {
		this.open24 = open24;
		return this;
	}

	/**
	 * Returns a Boolean, not a boolean. Writing if (station.isOpen24()) unboxes the value and
	 * throws NullPointerException when the key was absent.
	 */
	public Boolean isOpen24() {
		return open24;
	}
	public void setOpen24(Boolean open24) {
		this.open24 = open24;
	}

	public FuelStation highway(Boolean highway) {
		this.highway = highway;
		return this;
	}

	public Boolean isHighway() {
		return highway;
	}
	public void setHighway(Boolean highway) {
		this.highway = highway;
	}

	public FuelStation shop(Boolean shop) {
		this.shop = shop;
		return this;
	}

	public Boolean isShop() {
		return shop;
	}
	public void setShop(Boolean shop) {
		this.shop = shop;
	}

	public FuelStation carWash(Boolean carWash) {
		this.carWash = carWash;
		return this;
	}

	public Boolean isCarWash() {
		return carWash;
	}
	public void setCarWash(Boolean carWash) {
		this.carWash = carWash;
	}

	public FuelStation carRepair(Boolean carRepair) {
		this.carRepair = carRepair;
		return this;
	}

	public Boolean isCarRepair() {
		return carRepair;
	}
	public void setCarRepair(Boolean carRepair) {
		this.carRepair = carRepair;
	}

	public FuelStation automate(Boolean automate) {
		this.automate = automate;
		return this;
	}

	public Boolean isAutomate() {
		return automate;
	}
	public void setAutomate(Boolean automate) {
		this.automate = automate;
	}

	public FuelStation openingTimes(String openingTimes) {
		this.openingTimes = openingTimes;
		return this;
	}

	public String getOpeningTimes() {
		return openingTimes;
	}
	public void setOpeningTimes(String openingTimes) {
		this.openingTimes = openingTimes;
	}

	public FuelStation openingInformation(OpeningInformation openingInformation) {
		this.openingInformation = openingInformation;
		return this;
	}

	public OpeningInformation getOpeningInformation() {
		return openingInformation;
	}
	public void setOpeningInformation(OpeningInformation openingInformation) {
		this.openingInformation = openingInformation;
	}

	public FuelStation prices(Prices prices) {
		this.prices = prices;
		return this;
	}

	public Prices getPrices() {
		return prices;
	}
	public void setPrices(Prices prices) {
		this.prices = prices;
	}

	

	/**
	 * Objects.equals makes each comparison null-safe, and two null fields count as equal. The
	 * Doubles compare by Double.equals, so NaN equals NaN while 0.0 and -0.0 differ. The nested
	 * objects compare through their own equals.
	 */
	@Override
	public boolean equals(java.lang.Object o) {
	    if (this == o) {
			return true;
		}
		// instanceof accepts any FuelStation, including a Modifiable. A plain FuelStation and a
		// Modifiable with the same fields therefore equal each other in both directions, since
		// Modifiable adds no state of its own.
		if (!(o instanceof FuelStation)) {
			return false;
		}
		FuelStation fuelStation = (FuelStation) o;
		// Stops at the first field that differs. Adding a field to the class needs a matching line
		// here, in hashCode, in toString and in the copy constructor.
		return Objects.equals(id, fuelStation.id) &&
		           Objects.equals(name, fuelStation.name) &&
		           Objects.equals(street, fuelStation.street) &&
		           Objects.equals(zip, fuelStation.zip) &&
		           Objects.equals(city, fuelStation.city) &&
		           Objects.equals(phone, fuelStation.phone) &&
		           Objects.equals(fax, fuelStation.fax) &&
		           Objects.equals(lat, fuelStation.lat) &&
		           Objects.equals(lon, fuelStation.lon) &&
		           Objects.equals(distance, fuelStation.distance) &&
		           Objects.equals(updated, fuelStation.updated) &&
		           Objects.equals(payment, fuelStation.payment) &&
		           Objects.equals(open24, fuelStation.open24) &&
		           Objects.equals(highway, fuelStation.highway) &&
		           Objects.equals(shop, fuelStation.shop) &&
		           Objects.equals(carWash, fuelStation.carWash) &&
		           Objects.equals(carRepair, fuelStation.carRepair) &&
		           Objects.equals(automate, fuelStation.automate) &&
		           Objects.equals(openingTimes, fuelStation.openingTimes) &&
		           Objects.equals(openingInformation, fuelStation.openingInformation) &&
		           Objects.equals(prices, fuelStation.prices);
	}

	/**
	 * Hashes exactly the fields equals compares, so equal stations get equal hashes, and a null
	 * field adds 0. Changing a field after the object is put in a HashSet or used as a HashMap key
	 * changes its hash, and the entry can no longer be found.
	 */
	@Override
	public int hashCode() {
	    return Objects.hash(id ,name ,street ,zip ,city ,phone ,fax ,lat ,lon ,distance ,updated ,payment ,open24 ,highway ,shop ,carWash ,carRepair ,automate ,openingTimes ,openingInformation ,prices);
	}

	/**
	 * Builds one line per field with a four-space indent and the value after the label. A nested
	 * object's own multi-line text is pushed in one more level by toIndentedString.
	 */
	@Override
	public String toString()  {
	  StringBuilder sb = new StringBuilder();
	  sb.append("class FuelStation {\n");
			sb.append("    id: ").append(toIndentedString(id)).append("\n");
			sb.append("    name: ").append(toIndentedString(name)).append("\n");
			sb.append("    street: ").append(toIndentedString(street)).append("\n");
			sb.append("    zip: ").append(toIndentedString(zip)).append("\n");
			sb.append("    city: ").append(toIndentedString(city)).append("\n");
			sb.append("    phone: ").append(toIndentedString(phone)).append("\n");
			sb.append("    fax: ").append(toIndentedString(fax)).append("\n");
			sb.append("    lat: ").append(toIndentedString(lat)).append("\n");
			sb.append("    lon: ").append(toIndentedString(lon)).append("\n");
			sb.append("    distance: ").append(toIndentedString(distance)).append("\n");
			sb.append("    updated: ").append(toIndentedString(updated)).append("\n");
			sb.append("    payment: ").append(toIndentedString(payment)).append("\n");
			sb.append("    open24: ").append(toIndentedString(open24)).append("\n");
			sb.append("    highway: ").append(toIndentedString(highway)).append("\n");
			sb.append("    shop: ").append(toIndentedString(shop)).append("\n");
			sb.append("    carWash: ").append(toIndentedString(carWash)).append("\n");
			sb.append("    carRepair: ").append(toIndentedString(carRepair)).append("\n");
			sb.append("    automate: ").append(toIndentedString(automate)).append("\n");
			sb.append("    openingTimes: ").append(toIndentedString(openingTimes)).append("\n");
			sb.append("    openingInformation: ").append(toIndentedString(openingInformation)).append("\n");
			sb.append("    prices: ").append(toIndentedString(prices)).append("\n");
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
		// Only the lines after the first are indented, because the first line follows the field
		// label. For example "a\nb" becomes "a\n    b", so a nested block lines up under its
		// label.
		return o.toString().replace("\n", "\n    ");
	}

	
    /**
     * Adds no fields. Each fluent method is overridden with Modifiable as its return type, so new
     * Modifiable().id(1).name("x") stays typed as Modifiable through the chain. The overridden
     * void setters only delegate to the parent.
     */
    public static class Modifiable extends FuelStation {

    	
		@Override
		public Modifiable id(Integer id) {
			// super.id writes the field. Returning this instead of super's FuelStation result is
			// what gives the caller the narrower type.
			super.id(id);
			return this;
		}

		@Override
		public void setId(Integer id) {
			super.setId(id);
		}

    	
		@Override
		public Modifiable name(String name) {
			super.name(name);
			return this;
		}

		@Override
		public void setName(String name) {
			super.setName(name);
		}

    	
		@Override
		public Modifiable street(String street) {
			super.street(street);
			return this;
		}

		@Override
		public void setStreet(String street) {
			super.setStreet(street);
		}

    	
		@Override
		public Modifiable zip(String zip) {
			super.zip(zip);
			return this;
		}

		@Override
		public void setZip(String zip) {
			super.setZip(zip);
		}

    	
		@Override
		public Modifiable city(String city) {
			super.city(city);
			return this;
		}

		@Override
		public void setCity(String city) {
			super.setCity(city);
		}

    	
		@Override
		public Modifiable phone(String phone) {
			super.phone(phone);
			return this;
		}

		@Override
		public void setPhone(String phone) {
			super.setPhone(phone);
		}

    	
		@Override
		public Modifiable fax(String fax) {
			super.fax(fax);
			return this;
		}

		@Override
		public void setFax(String fax) {
			super.setFax(fax);
		}

    	
		@Override
		public Modifiable lat(Double lat) {
			super.lat(lat);
			return this;
		}

		@Override
		public void setLat(Double lat) {
			super.setLat(lat);
		}

    	
		@Override
		public Modifiable lon(Double lon) {
			super.lon(lon);
			return this;
		}

		@Override
		public void setLon(Double lon) {
			super.setLon(lon);
		}

    	
		@Override
		public Modifiable distance(Integer distance) {
			super.distance(distance);
			return this;
		}

		@Override
		public void setDistance(Integer distance) {
			super.setDistance(distance);
		}

    	
		@Override
		public Modifiable updated(String updated) {
			super.updated(updated);
			return this;
		}

		@Override
		public void setUpdated(String updated) {
			super.setUpdated(updated);
		}

    	
		@Override
		public Modifiable payment(String payment) {
			super.payment(payment);
			return this;
		}

		@Override
		public void setPayment(String payment) {
			super.setPayment(payment);
		}

    	
		@Override
		public Modifiable open24(Boolean open24) {
			super.open24(open24);
			return this;
		}

		@Override
		public void setOpen24(Boolean open24) {
			super.setOpen24(open24);
		}

    	
		@Override
		public Modifiable highway(Boolean highway) {
			super.highway(highway);
			return this;
		}

		@Override
		public void setHighway(Boolean highway) {
			super.setHighway(highway);
		}

    	
		@Override
		public Modifiable shop(Boolean shop) {
			super.shop(shop);
			return this;
		}

		@Override
		public void setShop(Boolean shop) {
			super.setShop(shop);
		}

    	
		@Override
		public Modifiable carWash(Boolean carWash) {
			super.carWash(carWash);
			return this;
		}

		@Override
		public void setCarWash(Boolean carWash) {
			super.setCarWash(carWash);
		}

    	
		@Override
		public Modifiable carRepair(Boolean carRepair) {
			super.carRepair(carRepair);
			return this;
		}

		@Override
		public void setCarRepair(Boolean carRepair) {
			super.setCarRepair(carRepair);
		}

    	
		@Override
		public Modifiable automate(Boolean automate) {
			super.automate(automate);
			return this;
		}

		@Override
		public void setAutomate(Boolean automate) {
			super.setAutomate(automate);
		}

    	
		@Override
		public Modifiable openingTimes(String openingTimes) {
			super.openingTimes(openingTimes);
			return this;
		}

		@Override
		public void setOpeningTimes(String openingTimes) {
			super.setOpeningTimes(openingTimes);
		}

    	
		@Override
		public Modifiable openingInformation(OpeningInformation openingInformation) {
			super.openingInformation(openingInformation);
			return this;
		}

		@Override
		public void setOpeningInformation(OpeningInformation openingInformation) {
			super.setOpeningInformation(openingInformation);
		}

    	
		@Override
		public Modifiable prices(Prices prices) {
			super.prices(prices);
			return this;
		}

		@Override
		public void setPrices(Prices prices) {
			super.setPrices(prices);
		}

    	
    	/**
    	 * Leaves every field null, the same as a plain FuelStation.
    	 */
    	public Modifiable() {}
		
		public Modifiable(FuelStation fuelStation) {
			// A null source gives an instance with every field null instead of throwing.
			if (fuelStation == null) {
				return;
			}
			// Copies each field through its getter and setter. The copy is shallow:
			// openingInformation and prices point to the same objects as the source. The new
			// instance equals the source.
			setId(fuelStation.getId());
		    setName(fuelStation.getName());
		    setStreet(fuelStation.getStreet());
		    setZip(fuelStation.getZip());
		    setCity(fuelStation.getCity());
		    setPhone(fuelStation.getPhone());
		    setFax(fuelStation.getFax());
		    setLat(fuelStation.getLat());
		    setLon(fuelStation.getLon());
		    setDistance(fuelStation.getDistance());
		    setUpdated(fuelStation.getUpdated());
		    setPayment(fuelStation.getPayment());
		    setOpen24(fuelStation.isOpen24());
		    setHighway(fuelStation.isHighway());
		    setShop(fuelStation.isShop());
		    setCarWash(fuelStation.isCarWash());
		    setCarRepair(fuelStation.isCarRepair());
		    setAutomate(fuelStation.isAutomate());
		    setOpeningTimes(fuelStation.getOpeningTimes());
		    setOpeningInformation(fuelStation.getOpeningInformation());
		    setPrices(fuelStation.getPrices());
		}
    }

}
