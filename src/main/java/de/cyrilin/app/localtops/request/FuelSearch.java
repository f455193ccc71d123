/*
 * Builds a fuel station search request on top of BaseSearch, with a default radius of 5. toString
 * writes the command, a fixed version 2, the sort order, the station type and an optional
 * comma-joined list of group ids. It then hands on to BaseSearch for location and radius, and to
 * UrlBuilder for the final string.
 */
package de.cyrilin.app.localtops.request;

import android.support.annotation.NonNull;

import de.cyrilin.app.localtops.facade.LocalTops;
import de.cyrilin.app.localtops.parser.FuelStationGroup;
import de.cyrilin.app.localtops.parser.LocalTopsParser;

import java.util.ArrayList;
import java.util.List;

public class FuelSearch extends BaseSearch {

	public static final String SEARCH_COMMAND="findFuelStations";
	private static final long serialVersionUID = 4996877336571755266L;
	
	@Override
	protected int getDefaultRadius() {
		return 5;
	}

	@Override
	protected String initBaseUrl() {
		return LocalTops.getBaseUrlWithToken();
	}
	
	private LocalTopsParser.SearchOrder _searchOrder=LocalTopsParser.SearchOrder.DISTANCE;
	/**
	 * This has no default, and toString calls toString on it, so it must be set before rendering
	 * or a NullPointerException is thrown.
	 */
	private LocalTopsParser.SearchType _searchType;
	/**
	 * getFilterGroups returns this list itself, and addFilterGroup appends to whichever list
	 * setFilterGroups last installed.
	 */
	private List<FuelStationGroup> filterGroups=new ArrayList<FuelStationGroup>();
	
	public LocalTopsParser.SearchOrder get_searchOrder() {
		return _searchOrder;
	}

	public void set_searchOrder(LocalTopsParser.SearchOrder _searchOrder) {
		this._searchOrder = _searchOrder;
	}

	public LocalTopsParser.SearchType get_searchType() {
		return _searchType;
	}

	public void set_searchType(LocalTopsParser.SearchType _searchType) {
		this._searchType = _searchType;
	}

	public List<FuelStationGroup> getFilterGroups() {
		return filterGroups;
	}

	@NonNull
	public void setFilterGroups(List<FuelStationGroup> filterGroups) {
		this.filterGroups = filterGroups;
	}
	
	public void addFilterGroup(FuelStationGroup filterGroup){
		this.filterGroups.add(filterGroup);
	}
	
	public FuelSearch()
	{
		super();
	}
	
	public FuelSearch(LocationType type)
	{
		super(type);
	}
	
	public FuelSearch(String city)
	{
		super(city);
	}
	
	public FuelSearch(String lat, String lon)
	{
		super(lat,lon);
	}
	
	@Override
	public String toString() {
		this.addOrChangeParam("cmd",SEARCH_COMMAND);
		this.addOrChangeParam("version",Integer.toString(2));
		this.addOrChangeParam("orderby",this._searchOrder.toString());
		this.addOrChangeParam("type",this._searchType.toString());
		// Group ids are joined by commas with no trailing separator; for example, groups 3 and 7
		// give 3,7, which is stored encoded as 3%2C7. With no groups, this parameter is not
		// written.
		if(this.filterGroups.size()>0){
			String groups="";
			int i=0;
			for(FuelStationGroup group:this.filterGroups){
				if(i>0){
					groups+=",";
				}
				groups+=group.getId();
				i++;
			}
			this.addOrChangeParam("group",groups);
		}
		return super.toString();
	}
	 

	

}
