/*
 * Holds one directory entry as read from and written to JSON through Gson, with each JSON key
 * fixed by the annotation on its field. Every property has a chaining method, a getter and a
 * setter, and the list and map properties also have add or put helpers that create the collection
 * on first use. The collection getters hand out cached read-only views that are rebuilt whenever
 * the backing collection is swapped. The nested Modifiable subclass instead returns the backing
 * collections themselves and can copy another record. Equality, hashing and the text form cover
 * the same serialized fields and ignore the transient caches.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A directory record of a company or any kind of institution to be found in Localtops
 */
public class DirectoryRecord   implements  Serializable {

	/**
	 * Pinned so Java serialization does not derive a version number from the class shape; the
	 * transient view caches below are left out of that stream and are rebuilt on the next getter
	 * call.
	 */
	private static final long	serialVersionUID	= 1L;


	/**
	 * Every serialized field except open starts null, so a JSON document that omits a key leaves
	 * the matching getter returning null rather than an empty value.
	 */
	@SerializedName("id")
	private String id = null;

	@SerializedName("tracking")
	private TrackingInfo tracking = null;

	@SerializedName("thirdParty")
	private String thirdParty = null;

	/**
	 * Boxed, so null means the key was absent; isPremium returns it as is, so unboxing it in a
	 * condition needs a null check first.
	 */
	@SerializedName("premium")
	private Boolean premium = null;

	/**
	 * The concrete ArrayList type is what lets Modifiable.getBranches return ArrayList; plain
	 * callers see this list only through the read-only view from getBranches.
	 */
	@SerializedName("branches")
	private ArrayList<Branch> branches = null;

	@SerializedName("name")
	private String name = null;

	@SerializedName("street")
	private String street = null;

	@SerializedName("zip")
	private String zip = null;

	@SerializedName("city")
	private String city = null;

	@SerializedName("district")
	private String district = null;

	@SerializedName("phone")
	private String phone = null;

	@SerializedName("phoneTariff")
	private String phoneTariff = null;

	@SerializedName("freeCall")
	private FreeCall freeCall = null;

	@SerializedName("homepage")
	private String homepage = null;

	@SerializedName("contacts")
	private ContactDetails contacts = null;

	@SerializedName("rating")
	private Rating rating = null;

	@SerializedName("categories")
	private ArrayList<Category> categories = null;

	@SerializedName("logo")
	private String logo = null;

	@SerializedName("pictures")
	private ArrayList<Picture> pictures = null;

	/**
	 * Latitude and longitude are boxed, so a record without coordinates has null here, not 0.0.
	 */
	@SerializedName("lat")
	private Double lat = null;

	@SerializedName("lon")
	private Double lon = null;

	@SerializedName("distance")
	private Integer distance = null;

	/**
	 * The only field with a non-null default: a fresh record reports OpenEnum.NULL (unknown) until
	 * set, though the JSON adapter can still store null when it meets text it does not know.
	 */
	@SerializedName("open")
	private OpenEnum open = OpenEnum.NULL;

	@SerializedName("openInfo")
	private String openInfo = null;

	/**
	 * An ordered map mapping a weekday to the opening hours of that day.
	 */
	@SerializedName("openingHours")
	private LinkedHashMap<String, List<FromTo>> openingHours = null;

	@SerializedName("openingText")
	private String openingText = null;

	/**
	 * A list of appointments for this branch.
	 */
	@SerializedName("appointments")
	private ArrayList<Appointment> appointments = null;

	/**
	 * Cache pair for getBranches: the view, and the exact list it wraps. Both are transient, so
	 * Gson and Java serialization skip them, and a freshly read record starts with both null.
	 */
	private transient List<Branch> branchesUnmodifiable = null;
	private transient ArrayList<Branch> branchesReferencedByUnmodifiable = null;

	/**
	 * Same cache pair for getCategories, compared by reference against categories.
	 */
	private transient List<Category> categoriesUnmodifiable = null;
	private transient ArrayList<Category> categoriesReferencedByUnmodifiable = null;

	/**
	 * Same cache pair for getPictures.
	 */
	private transient List<Picture> picturesUnmodifiable = null;
	private transient ArrayList<Picture> picturesReferencedByUnmodifiable = null;

	/**
	 * Typed as plain Map because only the identity of openingHours matters for the staleness check
	 * in getOpeningHours.
	 */
	private transient Map<String, List<FromTo>> openingHoursUnmodifiable = null;
	private transient Map<String, List<FromTo>> openingHoursReferencedByUnmodifiable = null;

	/**
	 * Same cache pair for getAppointments.
	 */
	private transient List<Appointment> appointmentsUnmodifiable = null;
	private transient ArrayList<Appointment> appointmentsReferencedByUnmodifiable = null;


	/**
	 * Chaining form of setId; Modifiable overrides each of these chaining methods to return its
	 * own type, so chains stay on the subclass.
	 */
	public DirectoryRecord id(String id) {
		this.id = id;
		return this;
	}

	/**
	 * The unique id of the record
	 * @return id
	 **/
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DirectoryRecord tracking(TrackingInfo tracking) {
		this.tracking = tracking;
		return this;
	}

	/**
	 * Tracking information
	 * @return tracking
	 **/
	public TrackingInfo getTracking() {
		return tracking;
	}

	public void setTracking(TrackingInfo tracking) {
		this.tracking = tracking;
	}

	public DirectoryRecord thirdParty(String thirdParty) {
		this.thirdParty = thirdParty;
		return this;
	}

	/**
	 * The associated third party
	 * @return thirdParty
	 **/
	public String getThirdParty() {
		return thirdParty;
	}

	public void setThirdParty(String thirdParty) {
		this.thirdParty = thirdParty;
	}

	public DirectoryRecord premium(Boolean premium) {
		this.premium = premium;
		return this;
	}

	/**
	 * Whether this is a premium record
	 * @return premium
	 **/
	public Boolean isPremium() {
		return premium;
	}

	public void setPremium(Boolean premium) {
		this.premium = premium;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes by the caller show in this
	 * record.
	 */
	public DirectoryRecord branches(ArrayList<Branch> branches) {
		this.branches = branches;
		return this;
	}

	/**
	 * Creates the list on first use, so branches is never null after a call; that fresh list also
	 * makes the next getBranches rebuild its view. Duplicates and null items are stored as given.
	 */
	public DirectoryRecord addBranchesItem(Branch branchesItem) {
		if (this.branches == null) {
			this.branches = new ArrayList<Branch>();
		}
		this.branches.add(branchesItem);
		return this;
	}

	/**
	 * Returns a cached read-only view of the branches, rebuilt when the list is replaced.
	 * @return branches
	 **/
	public List<Branch> getBranches() {
		// Compares by reference, not equals: replacing the list through branches or setBranches,
		// or the first addBranchesItem, makes the cached view stale. Trace: a new record has both
		// fields null, so the check fails and null is returned; after addBranchesItem creates list
		// L, L differs from the cached reference, so a view over L is built and remembered.
		if(this.branchesReferencedByUnmodifiable != this.branches) {
			// The view reads through to the live list, so later adds on the same list show up
			// without a rebuild; only writes through the view are refused.
			this.branchesUnmodifiable = this.branches == null ? null : Collections.unmodifiableList(this.branches);
			this.branchesReferencedByUnmodifiable = this.branches;
		}
		return this.branchesUnmodifiable;
	}

	/**
	 * Hands out the backing list itself; changes made to it show in every view returned by
	 * getBranches, since no copy is taken.
	 */
	public ArrayList<Branch> getBranchesModifiable() {
		return this.branches;
	}

	/**
	 * Storing a new list here does not touch the cache; getBranches notices the different
	 * reference on its next call.
	 */
	public void setBranches(ArrayList<Branch> branches) {
		this.branches = branches;
	}

	public DirectoryRecord name(String name) {
		this.name = name;
		return this;
	}

	/**
	 * The name of the company or institution
	 * @return name
	 **/
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DirectoryRecord street(String street) {
		this.street = street;
		return this;
	}

	/**
	 * The street address of this entry
	 * @return street
	 **/
	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public DirectoryRecord zip(String zip) {
		this.zip = zip;
		return this;
	}

	/**
	 * The zip of the city
	 * @return zip
	 **/
	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public DirectoryRecord city(String city) {
		this.city = city;
		return this;
	}

	/**
	 * The name of the city associated with the entry
	 * @return city
	 **/
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public DirectoryRecord district(String district) {
		this.district = district;
		return this;
	}

	/**
	 * The name of a district
	 * @return district
	 **/
	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public DirectoryRecord phone(String phone) {
		this.phone = phone;
		return this;
	}

	/**
	 * The phone number of this entry
	 * @return phone
	 **/
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public DirectoryRecord phoneTariff(String phoneTariff) {
		this.phoneTariff = phoneTariff;
		return this;
	}

	/**
	 * Additional information about the phone tariff
	 * @return phoneTariff
	 **/
	public String getPhoneTariff() {
		return phoneTariff;
	}

	public void setPhoneTariff(String phoneTariff) {
		this.phoneTariff = phoneTariff;
	}

	public DirectoryRecord freeCall(FreeCall freeCall) {
		this.freeCall = freeCall;
		return this;
	}

	public FreeCall getFreeCall() {
		return freeCall;
	}

	public void setFreeCall(FreeCall freeCall) {
		this.freeCall = freeCall;
	}

	public DirectoryRecord homepage(String homepage) {
		this.homepage = homepage;
		return this;
	}

	/**
	 * The homepage url
	 * @return homepage
	 **/
	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public DirectoryRecord contacts(ContactDetails contacts) {
		this.contacts = contacts;
		return this;
	}

	public ContactDetails getContacts() {
		return contacts;
	}

	public void setContacts(ContactDetails contacts) {
		this.contacts = contacts;
	}

	public DirectoryRecord rating(Rating rating) {
		this.rating = rating;
		return this;
	}

	public Rating getRating() {
		return rating;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	public DirectoryRecord categories(ArrayList<Category> categories) {
		this.categories = categories;
		return this;
	}

	/**
	 * Creates the list on first use; the fresh list makes the next getCategories wrap it.
	 */
	public DirectoryRecord addCategoriesItem(Category categoriesItem) {
		if (this.categories == null) {
			this.categories = new ArrayList<Category>();
		}
		this.categories.add(categoriesItem);
		return this;
	}

	public List<Category> getCategories() {
		// Same reference check as getBranches: a null categories field yields null, never an empty
		// list.
		if(this.categoriesReferencedByUnmodifiable != this.categories) {
			this.categoriesUnmodifiable = this.categories == null ? null : Collections.unmodifiableList(this.categories);
			this.categoriesReferencedByUnmodifiable = this.categories;
		}
		return this.categoriesUnmodifiable;
	}

	public ArrayList<Category> getCategoriesModifiable() {
		return this.categories;
	}

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	public DirectoryRecord logo(String logo) {
		this.logo = logo;
		return this;
	}

	/**
	 * The logo url
	 * @return logo
	 **/
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public DirectoryRecord pictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
		return this;
	}

	public DirectoryRecord addPicturesItem(Picture picturesItem) {
		if (this.pictures == null) {
			this.pictures = new ArrayList<Picture>();
		}
		this.pictures.add(picturesItem);
		return this;
	}

	/**
	 * Rebuilds the view only when pictures points at a different list than the one last wrapped.
	 */
	public List<Picture> getPictures() {
		if(this.picturesReferencedByUnmodifiable != this.pictures) {
			this.picturesUnmodifiable = this.pictures == null ? null : Collections.unmodifiableList(this.pictures);
			this.picturesReferencedByUnmodifiable = this.pictures;
		}
		return this.picturesUnmodifiable;
	}

	public ArrayList<Picture> getPicturesModifiable() {
		return this.pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}

	public DirectoryRecord lat(Double lat) {
		this.lat = lat;
		return this;
	}

	/**
	 * The latitude
	 * @return lat
	 **/
	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public DirectoryRecord lon(Double lon) {
		this.lon = lon;
		return this;
	}

	/**
	 * The longitude
	 * @return lon
	 **/
	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public DirectoryRecord distance(Integer distance) {
		this.distance = distance;
		return this;
	}

	/**
	 * The distance from the search center
	 * @return distance
	 **/
	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	/**
	 * Accepts null as well as the three constants; null and OpenEnum.NULL are distinct values for
	 * equals.
	 */
	public DirectoryRecord open(OpenEnum open) {
		this.open = open;
		return this;
	}

	/**
	 * Specifies whether the company is open. It can be &#39;yes&#39;, &#39;no&#39; or &#39;null&#39; for unknown.
	 * @return open
	 **/
	public OpenEnum getOpen() {
		return open;
	}

	public void setOpen(OpenEnum open) {
		this.open = open;
	}

	public DirectoryRecord openInfo(String openInfo) {
		this.openInfo = openInfo;
		return this;
	}

	/**
	 * A simple human readable information about whether the company is open.
	 * @return openInfo
	 **/
	public String getOpenInfo() {
		return openInfo;
	}

	public void setOpenInfo(String openInfo) {
		this.openInfo = openInfo;
	}

	public DirectoryRecord openingHours(LinkedHashMap<String, List<FromTo>> openingHours) {
		this.openingHours = openingHours;
		return this;
	}

	/**
	 * Creates a LinkedHashMap on first use, so weekdays keep the order in which they were put;
	 * putting an existing key replaces its list without moving that key in the order.
	 */
	public DirectoryRecord putOpeningHoursItem(String key, List<FromTo> openingHoursItem) {
		if (this.openingHours == null) {
			this.openingHours = new LinkedHashMap<String, List<FromTo>>();
		}
		this.openingHours.put(key, openingHoursItem);
		return this;
	}

	/**
	 * An ordered map mapping a weekday to the opening hours of that day.
	 * @return openingHours
	 **/
	public Map<String, List<FromTo>> getOpeningHours() {
		// A read-only map view over the live map; the per-day lists inside are the same objects,
		// so they are not protected by this view.
		if(this.openingHoursReferencedByUnmodifiable != this.openingHours) {
			this.openingHoursUnmodifiable = this.openingHours == null ? null : Collections.unmodifiableMap(this.openingHours);
			this.openingHoursReferencedByUnmodifiable = this.openingHours;
		}
		return this.openingHoursUnmodifiable;
	}

	/**
	 * Returned as Map, not LinkedHashMap, though the stored object keeps its insertion order.
	 */
	public Map<String, List<FromTo>> getOpeningHoursModifiable() {
		return this.openingHours;
	}

	public void setOpeningHours(LinkedHashMap<String, List<FromTo>> openingHours) {
		this.openingHours = openingHours;
	}

	public DirectoryRecord openingText(String openingText) {
		this.openingText = openingText;
		return this;
	}

	/**
	 * A human readable representation of the opening hours
	 * @return openingText
	 **/
	public String getOpeningText() {
		return openingText;
	}

	public void setOpeningText(String openingText) {
		this.openingText = openingText;
	}

	public DirectoryRecord appointments(ArrayList<Appointment> appointments) {
		this.appointments = appointments;
		return this;
	}

	/**
	 * Creates the list on first use; the next getAppointments then wraps the new list.
	 */
	public DirectoryRecord addAppointmentsItem(Appointment appointmentsItem) {
		if (this.appointments == null) {
			this.appointments = new ArrayList<Appointment>();
		}
		this.appointments.add(appointmentsItem);
		return this;
	}

	/**
	 * A list of appointments for this branch.
	 * @return appointments
	 **/
	public List<Appointment> getAppointments() {
		// Returns null, not an empty list, when no appointments were set or added.
		if(this.appointmentsReferencedByUnmodifiable != this.appointments) {
			this.appointmentsUnmodifiable = this.appointments == null ? null : Collections.unmodifiableList(this.appointments);
			this.appointmentsReferencedByUnmodifiable = this.appointments;
		}
		return this.appointmentsUnmodifiable;
	}

	public ArrayList<Appointment> getAppointmentsModifiable() {
		return this.appointments;
	}

	public void setAppointments(ArrayList<Appointment> appointments) {
		this.appointments = appointments;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Accepts any DirectoryRecord, including a Modifiable. So a plain record and a Modifiable
		// with the same fields are equal in both directions. Only the serialized fields are
		// compared, never the cached views.
		if (!(o instanceof DirectoryRecord)) {
			return false;
		}
		DirectoryRecord directoryRecord = (DirectoryRecord) o;
		// Objects.equals treats two nulls as equal, but a null list and an empty list differ, so a
		// record that never had items added is not equal to one holding an empty list. Lists and
		// the map compare element by element.
		return Objects.equals(this.id, directoryRecord.id)
				&& Objects.equals(this.tracking, directoryRecord.tracking)
				&& Objects.equals(this.thirdParty, directoryRecord.thirdParty)
				&& Objects.equals(this.premium, directoryRecord.premium)
				&& Objects.equals(this.branches, directoryRecord.branches)
				&& Objects.equals(this.name, directoryRecord.name)
				&& Objects.equals(this.street, directoryRecord.street)
				&& Objects.equals(this.zip, directoryRecord.zip)
				&& Objects.equals(this.city, directoryRecord.city)
				&& Objects.equals(this.district, directoryRecord.district)
				&& Objects.equals(this.phone, directoryRecord.phone)
				&& Objects.equals(this.phoneTariff, directoryRecord.phoneTariff)
				&& Objects.equals(this.freeCall, directoryRecord.freeCall)
				&& Objects.equals(this.homepage, directoryRecord.homepage)
				&& Objects.equals(this.contacts, directoryRecord.contacts)
				&& Objects.equals(this.rating, directoryRecord.rating)
				&& Objects.equals(this.categories, directoryRecord.categories)
				&& Objects.equals(this.logo, directoryRecord.logo)
				&& Objects.equals(this.pictures, directoryRecord.pictures)
				&& Objects.equals(this.lat, directoryRecord.lat)
				&& Objects.equals(this.lon, directoryRecord.lon)
				&& Objects.equals(this.distance, directoryRecord.distance)
				&& Objects.equals(this.open, directoryRecord.open)
				&& Objects.equals(this.openInfo, directoryRecord.openInfo)
				&& Objects.equals(this.openingHours, directoryRecord.openingHours)
				&& Objects.equals(this.openingText, directoryRecord.openingText)
				&& Objects.equals(this.appointments, directoryRecord.appointments);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields in the same order as equals, so equal records get equal hashes;
		// collections hash by content, so changing a list after the record is used as a hash key
		// changes its hash.
		return Objects.hash(id, tracking, thirdParty, premium, branches, name, street, zip, city, district, phone, phoneTariff, freeCall, homepage, contacts, rating, categories, logo, pictures, lat, lon, distance, open, openInfo, openingHours, openingText, appointments);
	}


	@Override
	public String toString() {
		// Each field goes through toIndentedString, so a nested object whose own text spans lines
		// stays indented under its label.
		return "class DirectoryRecord {\n" +
				"    id: " + toIndentedString(id) + "\n" +
				"    tracking: " + toIndentedString(tracking) + "\n" +
				"    thirdParty: " + toIndentedString(thirdParty) + "\n" +
				"    premium: " + toIndentedString(premium) + "\n" +
				"    branches: " + toIndentedString(branches) + "\n" +
				"    name: " + toIndentedString(name) + "\n" +
				"    street: " + toIndentedString(street) + "\n" +
				"    zip: " + toIndentedString(zip) + "\n" +
				"    city: " + toIndentedString(city) + "\n" +
				"    district: " + toIndentedString(district) + "\n" +
				"    phone: " + toIndentedString(phone) + "\n" +
				"    phoneTariff: " + toIndentedString(phoneTariff) + "\n" +
				"    freeCall: " + toIndentedString(freeCall) + "\n" +
				"    homepage: " + toIndentedString(homepage) + "\n" +
				"    contacts: " + toIndentedString(contacts) + "\n" +
				"    rating: " + toIndentedString(rating) + "\n" +
				"    categories: " + toIndentedString(categories) + "\n" +
				"    logo: " + toIndentedString(logo) + "\n" +
				"    pictures: " + toIndentedString(pictures) + "\n" +
				"    lat: " + toIndentedString(lat) + "\n" +
				"    lon: " + toIndentedString(lon) + "\n" +
				"    distance: " + toIndentedString(distance) + "\n" +
				"    open: " + toIndentedString(open) + "\n" +
				"    openInfo: " + toIndentedString(openInfo) + "\n" +
				"    openingHours: " + toIndentedString(openingHours) + "\n" +
				"    openingText: " + toIndentedString(openingText) + "\n" +
				"    appointments: " + toIndentedString(appointments) + "\n" +
				"}";
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		// Null becomes the literal text null instead of failing on toString.
		if (o == null) {
			return "null";
		}
		// Every newline gains four spaces after it, so only the first line keeps the caller's
		// position; for example, a then newline then b becomes a, newline, four spaces, b.
		return o.toString().replace("\n", "\n    ");
	}

	/**
	 * Specifies whether the company is open. It can be 'yes', 'no' or 'null' for unknown.
	 */
	@JsonAdapter(OpenEnum.Adapter.class)
	public enum OpenEnum {
		/**
		 * Each constant carries the exact text used in JSON; NULL stands for unknown and is
		 * spelled null, which is a plain string here, not the JSON null literal.
		 */
		YES("yes"),
		NO("no"),
		NULL("null");

		private String value;

		OpenEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}

		/**
		 * Linear scan with case-sensitive equals; text such as Yes or an unknown word gives null
		 * rather than an exception, and a null argument also gives null because no constant's
		 * value is null.
		 */
		public static OpenEnum fromValue(String text) {
			for (OpenEnum b : OpenEnum.values()) {
				if (b.value.equals(text)) {
					return b;
				}
			}
			return null;
		}
		/**
		 * Bound to the enum through the annotation above, so Gson reads and writes open as its
		 * text value instead of the constant name.
		 */
		public static class Adapter extends TypeAdapter<OpenEnum> {
			@Override
			public void write(final JsonWriter jsonWriter, final OpenEnum enumeration) throws IOException {
				// Writes the lowercase text; for example, NO is written as no.
				jsonWriter.value(String.valueOf(enumeration.getValue()));
			}

			@Override
			public OpenEnum read(final JsonReader jsonReader) throws IOException {
				// Unknown text maps to null through fromValue, and that null then lands in the
				// open field in place of its default.
				String value = jsonReader.nextString();
				return OpenEnum.fromValue(value);
			}
		}
	}


	/**
	 * Modifiable version of the model.
	 */
	public static class Modifiable extends DirectoryRecord {

		/**
		 * Each override below delegates to the base method and narrows the return type to
		 * Modifiable, so a chain such as new Modifiable().id(x).name(y) keeps returning
		 * Modifiable.
		 */
		@Override
		public Modifiable id(String id) {
			super.id(id);
			return this;
		}

		/**
		 * The plain setter overrides only delegate; they add no behaviour.
		 */
		@Override
		public void setId(String id) {
			super.setId(id);
		}

		@Override
		public Modifiable tracking(TrackingInfo tracking) {
			super.tracking(tracking);
			return this;
		}

		@Override
		public void setTracking(TrackingInfo tracking) {
			super.setTracking(tracking);
		}

		@Override
		public Modifiable thirdParty(String thirdParty) {
			super.thirdParty(thirdParty);
			return this;
		}

		@Override
		public void setThirdParty(String thirdParty) {
			super.setThirdParty(thirdParty);
		}

		@Override
		public Modifiable premium(Boolean premium) {
			super.premium(premium);
			return this;
		}

		@Override
		public void setPremium(Boolean premium) {
			super.setPremium(premium);
		}

		@Override
		public Modifiable branches(ArrayList<Branch> branches) {
			super.branches(branches);
			return this;
		}

		/**
		 * Delegates to the base helper, which creates the list on first use.
		 */
		@Override
		public Modifiable addBranchesItem(Branch branchesItem) {
			super.addBranchesItem(branchesItem);
			return this;
		}

		@Override
		public void setBranches(ArrayList<Branch> branches) {
			super.setBranches(branches);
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
		public Modifiable district(String district) {
			super.district(district);
			return this;
		}

		@Override
		public void setDistrict(String district) {
			super.setDistrict(district);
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
		public Modifiable phoneTariff(String phoneTariff) {
			super.phoneTariff(phoneTariff);
			return this;
		}

		@Override
		public void setPhoneTariff(String phoneTariff) {
			super.setPhoneTariff(phoneTariff);
		}

		@Override
		public Modifiable freeCall(FreeCall freeCall) {
			super.freeCall(freeCall);
			return this;
		}

		@Override
		public void setFreeCall(FreeCall freeCall) {
			super.setFreeCall(freeCall);
		}

		@Override
		public Modifiable homepage(String homepage) {
			super.homepage(homepage);
			return this;
		}

		@Override
		public void setHomepage(String homepage) {
			super.setHomepage(homepage);
		}

		@Override
		public Modifiable contacts(ContactDetails contacts) {
			super.contacts(contacts);
			return this;
		}

		@Override
		public void setContacts(ContactDetails contacts) {
			super.setContacts(contacts);
		}

		@Override
		public Modifiable rating(Rating rating) {
			super.rating(rating);
			return this;
		}

		@Override
		public void setRating(Rating rating) {
			super.setRating(rating);
		}

		@Override
		public Modifiable categories(ArrayList<Category> categories) {
			super.categories(categories);
			return this;
		}

		@Override
		public Modifiable addCategoriesItem(Category categoriesItem) {
			super.addCategoriesItem(categoriesItem);
			return this;
		}

		@Override
		public void setCategories(ArrayList<Category> categories) {
			super.setCategories(categories);
		}

		@Override
		public Modifiable logo(String logo) {
			super.logo(logo);
			return this;
		}

		@Override
		public void setLogo(String logo) {
			super.setLogo(logo);
		}

		@Override
		public Modifiable pictures(ArrayList<Picture> pictures) {
			super.pictures(pictures);
			return this;
		}

		@Override
		public Modifiable addPicturesItem(Picture picturesItem) {
			super.addPicturesItem(picturesItem);
			return this;
		}

		/**
		 * Setters take the list as given; only the copy constructor makes its own containers.
		 */
		@Override
		public void setPictures(ArrayList<Picture> pictures) {
			super.setPictures(pictures);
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
		public Modifiable open(OpenEnum open) {
			super.open(open);
			return this;
		}

		@Override
		public void setOpen(OpenEnum open) {
			super.setOpen(open);
		}

		@Override
		public Modifiable openInfo(String openInfo) {
			super.openInfo(openInfo);
			return this;
		}

		@Override
		public void setOpenInfo(String openInfo) {
			super.setOpenInfo(openInfo);
		}

		@Override
		public Modifiable openingHours(LinkedHashMap<String, List<FromTo>> openingHours) {
			super.openingHours(openingHours);
			return this;
		}

		/**
		 * Delegates to the base helper, keeping the chain typed as Modifiable.
		 */
		@Override
		public Modifiable putOpeningHoursItem(String key, List<FromTo> openingHoursItem) {
			super.putOpeningHoursItem(key, openingHoursItem);
			return this;
		}

		@Override
		public void setOpeningHours(LinkedHashMap<String, List<FromTo>> openingHours) {
			super.setOpeningHours(openingHours);
		}

		@Override
		public Modifiable openingText(String openingText) {
			super.openingText(openingText);
			return this;
		}

		@Override
		public void setOpeningText(String openingText) {
			super.setOpeningText(openingText);
		}

		@Override
		public Modifiable appointments(ArrayList<Appointment> appointments) {
			super.appointments(appointments);
			return this;
		}

		@Override
		public Modifiable addAppointmentsItem(Appointment appointmentsItem) {
			super.addAppointmentsItem(appointmentsItem);
			return this;
		}

		@Override
		public void setAppointments(ArrayList<Appointment> appointments) {
			super.setAppointments(appointments);
		}

		/**
		 * Overrides the read-only view with the backing list itself, so callers can add and remove
		 * directly; this getter leaves the base cache fields untouched.
		 */
		@Override
		public ArrayList<Branch> getBranches() {
			return this.getBranchesModifiable();
		}

		@Override
		public ArrayList<Category> getCategories() {
			return this.getCategoriesModifiable();
		}

		@Override
		public ArrayList<Picture> getPictures() {
			return this.getPicturesModifiable();
		}

		@Override
		public ArrayList<Appointment> getAppointments() {
			return this.getAppointmentsModifiable();
		}

		/**
		 * Returns the live ordered map; edits to it change the record and its equals and hashCode
		 * results.
		 */
		@Override
		public Map<String, List<FromTo>> getOpeningHours() {
			return this.getOpeningHoursModifiable();
		}


		/**
		 * Starts with every field at its base default, open included.
		 */
		public Modifiable() {
			super();
		}

		/**
		 * Copies another record, which may itself be a Modifiable; a null source leaves a blank
		 * record instead of failing.
		 */
		public Modifiable(DirectoryRecord copy) {
			super();
			if(copy == null) {
				return;
			}
			// Scalar and object fields are copied by reference, so nested objects such as the
			// tracking info, contacts and rating stay shared with the source.
			this.setId(copy.getId());
			this.setTracking(copy.getTracking());
			this.setThirdParty(copy.getThirdParty());
			this.setPremium(copy.isPremium());
			this.setName(copy.getName());
			this.setStreet(copy.getStreet());
			this.setZip(copy.getZip());
			this.setCity(copy.getCity());
			this.setDistrict(copy.getDistrict());
			this.setPhone(copy.getPhone());
			this.setPhoneTariff(copy.getPhoneTariff());
			this.setFreeCall(copy.getFreeCall());
			this.setHomepage(copy.getHomepage());
			this.setContacts(copy.getContacts());
			this.setRating(copy.getRating());
			this.setLogo(copy.getLogo());
			this.setLat(copy.getLat());
			this.setLon(copy.getLon());
			this.setDistance(copy.getDistance());
			this.setOpen(copy.getOpen());
			this.setOpenInfo(copy.getOpenInfo());
			this.setOpeningText(copy.getOpeningText());

			// Collections are copied into new containers, so adding or removing here does not
			// change the source, but the elements themselves are shared. Reading through
			// getBranches works for both kinds of source, since a plain record returns a read-only
			// view and a Modifiable returns the list itself.
			if(copy.getBranches() != null) {
				this.setBranches(new ArrayList<>(copy.getBranches()));
			}

			if(copy.getCategories() != null) {
				this.setCategories(new ArrayList<>(copy.getCategories()));
			}

			if(copy.getPictures() != null) {
				this.setPictures(new ArrayList<>(copy.getPictures()));
			}

			// A null source list leaves this field null, so null stays distinct from empty in the
			// copy, as it does in equals.
			if(copy.getAppointments() != null) {
				this.setAppointments(new ArrayList<>(copy.getAppointments()));
			}

			// A new LinkedHashMap keeps the source's day order; the per-day lists inside are the
			// same objects as in the source.
			if(copy.getOpeningHours() != null) {
				this.setOpeningHours(new LinkedHashMap<>(copy.getOpeningHours()));
			}

		}


	}

}
