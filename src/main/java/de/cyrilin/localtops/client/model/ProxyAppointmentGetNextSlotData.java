/*
 * Holds a next-slot result that Gson maps from JSON: a list of Day entries under days and one
 * Service under services. getDays hands out a cached read-only view of the list, while
 * getDaysModifiable and the Modifiable subclass hand out the backing ArrayList itself. The cache
 * sits in two transient fields that getDays refreshes after the list reference changes, so they
 * play no part in serialization, equality or hashing. Modifiable's copy constructor duplicates the
 * list but shares its elements.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ProxyAppointmentGetNextSlotData implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("days")
	private ArrayList<Day> days = null;

	@SerializedName("services")
	private Service services = null;

	public ProxyAppointmentGetNextSlotData days(ArrayList<Day> days) {
		this.days = days;
		return this;
	}

	/**
	 * Creates the list on first use; if days or setDays was given a caller's list, the item goes
	 * into that caller's list.
	 */
	public ProxyAppointmentGetNextSlotData addDaysItem(Day daysItem) {
		if (this.days == null) {
			this.days = new ArrayList<Day>();
		}
		this.days.add(daysItem);
		return this;
	}

	/**
	 * Holds the view and the list it wraps; getDays compares the current field to the second one
	 * by reference.
	 */
	private transient List<de.cyrilin.localtops.client.model.Day> daysUnmodifiable = null;
	private transient ArrayList<de.cyrilin.localtops.client.model.Day> daysReferencedByUnmodifiable = null;

	/**
	 * Returns an unmodifiable view of the current List; if manipulation of the List <code>days</code> is required, use {@link #getDaysModifiable()} instead.
	 * 
	 * @return days
	 **/
	public List<de.cyrilin.localtops.client.model.Day> getDays() {
		// Rebuilds only when the field was replaced: after setDays(a), the first call wraps a and
		// later calls return that same view, until setDays(b) makes the next call wrap b. In-place
		// changes to a show through the view.
		if (days != daysReferencedByUnmodifiable){
			// With days null the result is null, not an empty list.
			daysUnmodifiable = days == null ? null : Collections.unmodifiableList(days);
			daysReferencedByUnmodifiable = days;
		}
		return daysUnmodifiable;
	}
	
	public ArrayList<Day> getDaysModifiable() {
		// returns the backing list itself, not a copy
		return this.days;
	}

	public void setDays(ArrayList<Day> days) {
		this.days = days;
	}

	public ProxyAppointmentGetNextSlotData services(Service services) {
		this.services = services;
		return this;
	}

	/**
	 * Get services
	 * 
	 * @return services
	 **/
	public Service getServices() {
		return services;
	}

	public void setServices(Service services) {
		this.services = services;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ProxyAppointmentGetNextSlotData)) {
			return false;
		}
		ProxyAppointmentGetNextSlotData proxyAppointmentGetNextSlotData = (ProxyAppointmentGetNextSlotData) o;
		return Objects.equals(this.days, proxyAppointmentGetNextSlotData.days)
				&& Objects.equals(this.services, proxyAppointmentGetNextSlotData.services);
	}

	@Override
	public int hashCode() {
		return Objects.hash(days, services);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ProxyAppointmentGetNextSlotData {\n");

		sb.append("    days: ").append(toIndentedString(days)).append("\n");
		sb.append("    services: ").append(toIndentedString(services)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

	public static class Modifiable extends ProxyAppointmentGetNextSlotData {

		@Override
		public Modifiable days(ArrayList<Day> days) {
			super.days(days);
			return this;
		}

		@Override
		public Modifiable addDaysItem(Day daysItem) {
			super.addDaysItem(daysItem);
			return this;
		}

		@Override
		public void setDays(ArrayList<Day> days) {
			super.setDays(days);
		}

		@Override
		public Modifiable services(Service services) {
			super.services(services);
			return this;
		}

		@Override
		public void setServices(Service services) {
			super.setServices(services);
		}

		/**
		 * Covariant override: on this subclass getDays returns the live backing list, so callers
		 * may change it.
		 */
		@Override
		public ArrayList<Day> getDays() {
			return this.getDaysModifiable();
		}
		
		public Modifiable() {
			super();
		}

		/**
		 * A null source leaves both fields null. The list is a new ArrayList, but its Day objects
		 * and the Service are shared.
		 */
		public Modifiable(ProxyAppointmentGetNextSlotData source) {
			if (source == null) {
				return;
			}
			this.setServices(source.getServices());
			if (source.getDays() != null) {
				this.setDays(new ArrayList<Day>(source.getDays()));
			}
		}

	}

}
