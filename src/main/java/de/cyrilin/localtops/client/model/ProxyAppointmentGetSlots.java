/*
 * Wraps a list of Day entries that Gson maps from the JSON key data. getData hands out a read-only
 * view that is cached in transient fields and rebuilt only when the list reference changes.
 * getDataModifiable and the Modifiable subclass hand back the list itself for edits.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ProxyAppointmentGetSlots implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<Day> data = null;

	public ProxyAppointmentGetSlots data(ArrayList<Day> data) {
		this.data = data;
		return this;
	}

	/**
	 * Lazily allocates the list, so addDataItem works on an instance whose data is still null.
	 */
	public ProxyAppointmentGetSlots addDataItem(Day dataItem) {
		if (this.data == null) {
			this.data = new ArrayList<Day>();
		}
		this.data.add(dataItem);
		return this;
	}

	/**
	 * Transient, so neither Java serialization nor Gson writes or reads the cached view.
	 */
	private transient List<de.cyrilin.localtops.client.model.Day> dataUnmodifiable = null;
	private transient ArrayList<de.cyrilin.localtops.client.model.Day> dataReferencedByUnmodifiable = null;

	/**
	 * Returns an unmodifiable view of the current List; if manipulation of the List <code>data</code> is required, use {@link #getDataModifiable()} instead.
	 * 
	 * @return data
	 **/
	public List<de.cyrilin.localtops.client.model.Day> getData() {
		if (data != dataReferencedByUnmodifiable){
			dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
			dataReferencedByUnmodifiable = data;
		}
		// Returns the same view object across calls until data is replaced, for example through
		// setData or data(...).
		return dataUnmodifiable;
	}
	
	
	public ArrayList<Day> getDataModifiable() {
		// returns the backing list itself, not a copy
		return this.data;
	}

	/**
	 * Replacing the list here makes the next getData call build a fresh view.
	 */
	public void setData(ArrayList<Day> data) {
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ProxyAppointmentGetSlots)) {
			return false;
		}
		ProxyAppointmentGetSlots proxyAppointmentGetSlots = (ProxyAppointmentGetSlots) o;
		// Compares only the list; cached views play no part.
		return Objects.equals(this.data, proxyAppointmentGetSlots.data);
	}

	@Override
	public int hashCode() {
		return Objects.hash(data);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ProxyAppointmentGetSlots {\n");

		sb.append("    data: ").append(toIndentedString(data)).append("\n");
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

	public static class Modifiable extends ProxyAppointmentGetSlots {

		@Override
		public Modifiable data(ArrayList<Day> data) {
			super.data(data);
			return this;
		}

		@Override
		public Modifiable addDataItem(Day dataItem) {
			super.addDataItem(dataItem);
			return this;
		}

		@Override
		public void setData(ArrayList<Day> data) {
			super.setData(data);
		}

		/**
		 * Exposes the backing list so Modifiable callers can edit the entries in place.
		 */
		@Override
		public ArrayList<Day> getData() {
			return this.getDataModifiable();
		}
		
		public Modifiable() {
			super();
		}

		/**
		 * Builds a new ArrayList holding the source's Day elements; a null source or a null list
		 * leaves data null.
		 */
		public Modifiable(ProxyAppointmentGetSlots source) {
			if (source == null) {
				return;
			}
			if (source.getData() != null) {
				this.setData(new ArrayList<Day>(source.getData()));
			}
		}

	}

}
