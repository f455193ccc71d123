/*
 * Builds a request listing movies for one cinema id, using the same filter grouping and sort order
 * as MovieSearch. The location mode is NONE unless the LocationType constructor is used, so
 * normally only radius 15 comes from BaseSearch. toString writes the filter parameters, the
 * command, the order and the cinema id before UrlBuilder adds the base URL.
 */
package de.cyrilin.app.localtops.request;

import de.cyrilin.app.localtops.facade.LocalTops;
import de.cyrilin.app.localtops.parser.MovieFilter;
import de.cyrilin.app.localtops.parser.MovieFilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieSearchWithCinemaId extends BaseSearch {
	
	
	private String id;
	private MovieSearch.MoviesOrder orderby=MovieSearch.MoviesOrder.RELEVENCE;
	private HashMap<MovieFilterType, List<MovieFilter>> filters=new HashMap<MovieFilterType, List<MovieFilter>>();


	public static final String SEARCH_COMMAND="listMovies";

	@Override
	protected String initBaseUrl() {
		return LocalTops.getBaseUrlWithToken();
	}
	
	public MovieSearchWithCinemaId()
	{
		super(LocationType.NONE);
	}

	public MovieSearchWithCinemaId(BaseSearch.LocationType type)
	{
		super(type);
	}

	/**
	 * The city argument is ignored; with mode NONE no city parameter is written.
	 */
	public MovieSearchWithCinemaId(String city)
	{
		super(LocationType.NONE);
	}

	/**
	 * The coordinates are ignored here as well, and the mode stays NONE.
	 */
	public MovieSearchWithCinemaId(String lat, String lon)
	{
		super(LocationType.NONE);
	}
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * This also empties the parameter list, so filter parameters from an earlier toString do not
	 * remain; everything else is written again on the next render.
	 */
	public void clearFilters(){
		filters.clear();
		parameters.clear();
	}
	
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
		// An id that StringTool.isEmpty counts as empty removes the cinema parameter instead of
		// writing it.
		this.addOrChangeParam("cinema", id);
		return super.toString();
	}
	
	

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

	
	
	

	public void setOrderby(MovieSearch.MoviesOrder moviesDate) {
		orderby=moviesDate;
	}

	public static String getSearchCommand() {
		return SEARCH_COMMAND;
	}	



}
