/*
 * Wraps a list of Staff entries that Gson maps from the JSON key data. getData returns a cached
 * read-only view that is refreshed when the list reference changes, while getDataModifiable and
 * the Modifiable subclass return the backing ArrayList. equals, hashCode and toString depend on
 * the list alone.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ProxyAppointmentGetStaff implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<Staff> data = null;

	public ProxyAppointmentGetStaff data(ArrayList<Staff> data) {
		this.data = data;
		return this;
	}

	/**
	 * Creates the list if it is absent, then appends; duplicates are kept, since an ArrayList
	 * allows them.
	 */
	public ProxyAppointmentGetStaff addDataItem(Staff dataItem) {
		if (this.data == null) {
			this.data = new ArrayList<Staff>();
		}
		this.data.add(dataItem);
		return this;
	}

	/**
	 * Holds the view and its source list, which getData compares by reference to detect a replaced
	 * list.
	 */
	private transient List<de.cyrilin.localtops.client.model.Staff> dataUnmodifiable = null;
	private transient ArrayList<de.cyrilin.localtops.client.model.Staff> dataReferencedByUnmodifiable = null;

	/**
	 * Returns an unmodifiable view of the current List; if manipulation of the List <code>data</code> is required, use {@link #getDataModifiable()} instead.
	 * 
	 * @return data
	 **/
	public List<de.cyrilin.localtops.client.model.Staff> getData() {
		// Two calls with no change in between return the same view; after setData(other), the next
		// call wraps other.
		if (data != dataReferencedByUnmodifiable){
			dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
			dataReferencedByUnmodifiable = data;
		}
		return dataUnmodifiable;
	}
	/**
	 * Hands out the live list, so additions made through it are visible through getData's view.
	 */
	public ArrayList<Staff> getDataModifiable() {
		// returns the backing list itself, not a copy
		return this.data;
	}

	public void setData(ArrayList<Staff> data) {
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ProxyAppointmentGetStaff)) {
			return false;
		}
		ProxyAppointmentGetStaff proxyAppointmentGetStaff = (ProxyAppointmentGetStaff) o;
		return Objects.equals(this.data, proxyAppointmentGetStaff.data);
	}

	@Override
	public int hashCode() {
		return Objects.hash(data);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ProxyAppointmentGetStaff {\n");

		// An ArrayList prints its elements in brackets, and any line breaks in that text get
		// indented.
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

	public static class Modifiable extends ProxyAppointmentGetStaff {

		@Override
		public Modifiable data(ArrayList<Staff> data) {
			super.data(data);
			return this;
		}

		@Override
		public Modifiable addDataItem(Staff dataItem) {
			super.addDataItem(dataItem);
			return this;
		}

		@Override
		public void setData(ArrayList<Staff> data) {
			super.setData(data);
		}

		/**
		 * On this subclass the view-returning getter is replaced by one that returns the live
		 * list.
		 */
		@Override
		public ArrayList<Staff> getData() {
			return this.getDataModifiable();
		}
		
		public Modifiable() {
			super();
		}

		/**
		 * A null source or a null list leaves data null; otherwise the list is new but the Staff
		 * objects are shared.
		 */
		public Modifiable(ProxyAppointmentGetStaff source) {
			if (source == null) {
				return;
			}
			if (source.getData() != null) {
				this.setData(new ArrayList<Staff>(source.getData()));
			}
		}

	}

}
