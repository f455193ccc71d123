/*
 * Wraps a list of Resource entries that Gson maps from the JSON key data. getData returns a
 * read-only view cached in two transient fields, while getDataModifiable and the Modifiable
 * subclass expose the backing ArrayList directly. equals, hashCode and toString look only at the
 * list, never at the cache.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ProxyAppointmentGetResources implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<Resource> data = null;

	public ProxyAppointmentGetResources data(ArrayList<Resource> data) {
		this.data = data;
		return this;
	}

	/**
	 * The list is created lazily, so the first add on a fresh instance starts a one-element list.
	 */
	public ProxyAppointmentGetResources addDataItem(Resource dataItem) {
		if (this.data == null) {
			this.data = new ArrayList<Resource>();
		}
		this.data.add(dataItem);
		return this;
	}

	private transient List<de.cyrilin.localtops.client.model.Resource> dataUnmodifiable = null;
	/**
	 * Remembers which list the cached view wraps, so getData can tell by reference when the view
	 * is stale.
	 */
	private transient ArrayList<de.cyrilin.localtops.client.model.Resource> dataReferencedByUnmodifiable = null;

	/**
	 * Returns an unmodifiable view of the current List; if manipulation of the List <code>data</code> is required, use {@link #getDataModifiable()} instead.
	 * 
	 * @return data
	 **/
	public List<de.cyrilin.localtops.client.model.Resource> getData() {
		// A new view is made only after data was replaced; repeated calls with no replacement
		// return the identical view object.
		if (data != dataReferencedByUnmodifiable){
			// Null data yields null, so callers see null rather than an empty list.
			dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
			dataReferencedByUnmodifiable = data;
		}
		return dataUnmodifiable;
	}
	
	public ArrayList<Resource> getDataModifiable() {
		// returns the backing list itself, not a copy
		return this.data;
	}

	public void setData(ArrayList<Resource> data) {
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ProxyAppointmentGetResources)) {
			return false;
		}
		ProxyAppointmentGetResources proxyAppointmentGetResources = (ProxyAppointmentGetResources) o;
		return Objects.equals(this.data, proxyAppointmentGetResources.data);
	}

	@Override
	public int hashCode() {
		return Objects.hash(data);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ProxyAppointmentGetResources {\n");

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

	public static class Modifiable extends ProxyAppointmentGetResources {

		@Override
		public Modifiable data(ArrayList<Resource> data) {
			super.data(data);
			return this;
		}

		@Override
		public Modifiable addDataItem(Resource dataItem) {
			super.addDataItem(dataItem);
			return this;
		}

		@Override
		public void setData(ArrayList<Resource> data) {
			super.setData(data);
		}

		/**
		 * On Modifiable, getData skips the view and returns the mutable list itself.
		 */
		@Override
		public ArrayList<Resource> getData() {
			return this.getDataModifiable();
		}
		
		public Modifiable() {
			super();
		}

		/**
		 * A null source yields null data; otherwise the list is duplicated while its Resource
		 * elements stay shared.
		 */
		public Modifiable(ProxyAppointmentGetResources source) {
			if (source == null) {
				return;
			}
			if (source.getData() != null) {
				this.setData(new ArrayList<Resource>(source.getData()));
			}
		}

	}

}
