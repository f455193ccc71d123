/*
 * Holds the parameters of one search: query text, entered place and its original form, a topic id,
 * a display name, a search type, an optional location suggestion and a map-search flag. It is
 * Serializable so the whole object can be stored or passed on in one piece. The text setters keep
 * the previous value whenever StringFormatTool.hasText rejects the input, and update merges
 * another instance through those same setters.
 */
package de.norviza.android.data;

import de.norviza.android.tools.StringFormatTool;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;

import java.io.Serializable;

public class SearchInfoWrapper implements Serializable {
	private static final long serialVersionUID = -6429694455683698923L;
	private String what = "";
	private String where = "";
	private String originalWhere = "";
	private LocationSuggestion locationSuggestion = null;
	private String topicId = "";
	private String displayName = "";
	private boolean isMapSearch = false;
	
	public enum Searchtype {
		STD, // Default Search
		CAT, // Category Search
		INV,
		RAD; // Radius Search
	}
	/**
	 * Left null by the no-argument constructor; getSearchType reports null as STD.
	 */
	private Searchtype searchType;
	
	public SearchInfoWrapper() {
	}
	
	/**
	 * Assigns directly and so bypasses the hasText checks in the setters: null or empty arguments
	 * are stored exactly as given.
	 */
	public SearchInfoWrapper(String what, String where,
			String originalWhere, String topicId, String dispName, Searchtype type) {
		this.what = what;
		this.where = where;
		this.originalWhere = originalWhere;
		this.topicId = topicId;
		this.setDisplayName(dispName);
		this.searchType = type;
	}

	public Searchtype getSearchType() {
		if (this.searchType == null) {
			return Searchtype.STD;
		} else {
			return searchType;
		}
	}

	public void setSearchType(Searchtype st) {
		this.searchType = st;
	}
	
	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		if (StringFormatTool.hasText(what)) {
			this.what = what;
		}
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		if (StringFormatTool.hasText(where)) {
			this.where = where;
		}
	}

	public String getOriginalWhere() {
		return originalWhere;
	}

	public void setOriginalWhere(String where) {
		if (StringFormatTool.hasText(where)) {
			originalWhere = where;
		}
	}
	
	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		// Null becomes the empty string here, unlike the other text setters, which keep the old
		// value.
		this.topicId = (topicId == null) ? "" : topicId;
	}

	/**
	 * Copies through the setters, so blank text in other leaves this value unchanged, and a null
	 * type in other arrives here as STD; locationSuggestion and isMapSearch are not copied at all.
	 */
	public void update(SearchInfoWrapper other) {
		this.setWhat(other.getWhat());
		this.setWhere(other.getWhere());
		this.setOriginalWhere(other.getOriginalWhere());
		this.setTopicId(other.getTopicId());
		this.setDisplayName(other.getDisplayName());
		this.setSearchType(other.getSearchType());
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public LocationSuggestion getLocationSuggestion() {
		return locationSuggestion;
	}

	public void setLocationSuggestion(LocationSuggestion locationSuggestion) {
		this.locationSuggestion = locationSuggestion;
	}

	public boolean isMapSearch() {
		return isMapSearch;
	}

	public void setIsMapSearch(boolean isMapSearch) {
		this.isMapSearch = isMapSearch;
	}
}
