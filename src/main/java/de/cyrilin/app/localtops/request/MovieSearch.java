/*
 * Builds a movie search request with a sort order and filters grouped by type. Filters collect in
 * a map from type to list. toString turns each type into one parameter of comma-joined ids, then
 * sets the command and order. BaseSearch and UrlBuilder then append the location, a radius of 15
 * and the base URL.
 */
package de.cyrilin.app.localtops.request;

import de.cyrilin.app.localtops.facade.LocalTops;
import de.cyrilin.app.localtops.parser.MovieFilter;
import de.cyrilin.app.localtops.parser.MovieFilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieSearch extends BaseSearch {
	
	/**
	 * Each constant's toString returns the lowercase value sent as the orderby parameter.
	 */
	public static enum MoviesOrder {
		
		RELEVENCE("relevence"),
		NAME("name"),
		FSK("fsk"),
		YEAR("year");
		
		private final String name;
		
		private MoviesOrder(String name){
			this.name=name;
		}

		@Override
		public String toString(){
			return name;
		}
	}


	private MoviesOrder orderby=MoviesOrder.RELEVENCE;
	/**
	 * HashMap iteration order is unspecified, so the filter parameters of different types may
	 * appear in any order relative to each other.
	 */
	private HashMap<MovieFilterType, List<MovieFilter>> filters=new HashMap<MovieFilterType, List<MovieFilter>>();

	
	public MoviesOrder getOrderby() {
		return orderby;
	}

	public void setOrderby(MoviesOrder orderby) {
		this.orderby = orderby;
	}
	
	public static final String SEARCH_COMMAND="findMovies";

	@Override
	protected String initBaseUrl() {
		return LocalTops.getBaseUrlWithToken();
	}
	
	public MovieSearch()
	{
		super();
	}

	public MovieSearch(BaseSearch.LocationType type)
	{
		super(type);
	}

	public MovieSearch(String city)
	{
		super(city);
	}

	public MovieSearch(String lat, String lon)
	{
		super(lat,lon);
	}
	
	public void clearFilters(){
		filters.clear();
		// The parameter list is cleared too because toString only writes the types still in the
		// map; otherwise filter parameters rendered earlier would stay. Command, order, location
		// and radius are written again on the next toString.
		parameters.clear();
	}
	
	/**
	 * A list is created the first time a type is used, so every list in the map holds at least one
	 * filter.
	 */
	public void addFilter(MovieFilterType filterType, MovieFilter filter){
		if(filters.get(filterType)==null){
			filters.put(filterType, new ArrayList<MovieFilter>());
		}
		filters.get(filterType).add(filter);
	}
	
	@Override
	public String toString() {
		for(MovieFilterType type:filters.keySet())
		{
			String filterValues="";
			for(MovieFilter filter:filters.get(type))
			{
				if(filterValues.length()>0){
					filterValues+=",";
				}
				filterValues+=filter.getId();
			}
			addOrChangeParam(getParmName(type),filterValues);
		}
		
		this.addOrChangeParam("cmd",SEARCH_COMMAND);
		this.addOrChangeParam("orderby", orderby.toString());
		return super.toString();
	}
	
	

	/**
	 * Maps a filter type to its query name, for example VERSION to language; any other type yields
	 * an empty name.
	 */
	private String getParmName(MovieFilterType filterType) {
		switch(filterType){
		case COUNTRY: 
			return "country";
		case GENRE: 
			return "genre";
		case FSK: 
			return "fsk";			
		case VERSION: 
			return "language";	
		case TODAY: 
			return "today";	
		default:
			return "";				
		}
	}

	@Override
	protected int getDefaultRadius() {
		return 15;
	}


}
