/*
 * Wraps a list of Service entries that Gson reads from and writes to the JSON key data. Readers
 * get a cached read-only view from getData, while getDataModifiable and the Modifiable subclass
 * return the backing ArrayList, so changes made through it show up in the view too. The cache
 * fields are transient and are ignored by equals and hashCode.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ProxyAppointmentGetServices implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<Service> data = null;

	public ProxyAppointmentGetServices data(ArrayList<Service> data) {
		this.data = data;
		return this;
	}

	/**
	 * Allocates the list on first add; later adds append in call order, and equals depends on that
	 * order.
	 */
	public ProxyAppointmentGetServices addDataItem(Service dataItem) {
		if (this.data == null) {
			this.data = new ArrayList<Service>();
		}
		this.data.add(dataItem);
		return this;
	}

	/**
	 * Holds the cached view and the exact list it was built from; both start null and are never
	 * serialized.
	 */
	private transient List<de.cyrilin.localtops.client.model.Service> dataUnmodifiable = null;
	private transient ArrayList<de.cyrilin.localtops.client.model.Service> dataReferencedByUnmodifiable = null;

	/**
	 * Returns an unmodifiable view of the current List; if manipulation of the List <code>data</code> is required, use {@link #getDataModifiable()} instead.
	 * 
	 * @return data
	 **/
	public List<de.cyrilin.localtops.client.model.Service> getData() {
		// This is an identity check, not equals: replacing data with an equal but different list
		// still rebuilds the view, while adding to the same list does not, since the view already
		// reflects the change.
		if (data != dataReferencedByUnmodifiable){
			dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
			dataReferencedByUnmodifiable = data;
		}
		return dataUnmodifiable;
	}
	
	public ArrayList<Service> getDataModifiable() {
		// returns the backing list itself, not a copy
		return this.data;
	}

	public void setData(ArrayList<Service> data) {
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ProxyAppointmentGetServices)) {
			return false;
		}
		ProxyAppointmentGetServices proxyAppointmentGetServices = (ProxyAppointmentGetServices) o;
		// ArrayList equality depends on order, so lists holding the same services in a different
		// order are unequal.
		return Objects.equals(this.data, proxyAppointmentGetServices.data);
	}

	@Override
	public int hashCode() {
		return Objects.hash(data);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ProxyAppointmentGetServices {\n");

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

	public static class Modifiable extends ProxyAppointmentGetServices {

		@Override
		public Modifiable data(ArrayList<Service> data) {
			super.data(data);
			return this;
		}

		@Override
		public Modifiable addDataItem(Service dataItem) {
			super.addDataItem(dataItem);
			return this;
		}

		@Override
		public void setData(ArrayList<Service> data) {
			super.setData(data);
		}
		/**
		 * Returns the backing list rather than a view, so edits change this object.
		 */
		@Override
		public ArrayList<Service> getData() {
			return this.getDataModifiable();
		}
		public Modifiable() {
			super();
		}

		/**
		 * Copies the list into a fresh ArrayList; a null source or a null list leaves data null.
		 */
		public Modifiable(ProxyAppointmentGetServices source) {
			if (source == null) {
				return;
			}
			if (source.getData() != null) {
				this.setData(new ArrayList<Service>(source.getData()));
			}
		}

	}

}
