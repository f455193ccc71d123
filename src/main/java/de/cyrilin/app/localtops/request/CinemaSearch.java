/*
 * Builds a cinema search request. It sets the cinema command and, when a movie id is present, a
 * movie parameter, then lets BaseSearch add the location and a default radius of 15.
 */
package de.cyrilin.app.localtops.request;

import de.cyrilin.app.localtops.facade.LocalTops;
import de.cyrilin.app.localtops.tools.StringTool;

public class CinemaSearch extends BaseSearch {

	public static final String SEARCH_COMMAND="findCinemas";

	@Override
	protected String initBaseUrl() {
		return LocalTops.getBaseUrlWithToken();
	}
	
	private String _movieId="";
	
	public String get_movieId() {
		return _movieId;
	}


	public void set_movieId(String _movieId) {
		this._movieId = _movieId;
	}


	public CinemaSearch()
	{
		super();
	}
	
	public CinemaSearch(LocationType type)
	{
		super(type);
	}
	
	public CinemaSearch(String city)
	{
		super(city);
	}
	
	public CinemaSearch(String lat, String lon)
	{
		super(lat,lon);
	}
	
	@Override
	public String toString() {
		this.addOrChangeParam("cmd",SEARCH_COMMAND);
		// With an empty movie id no movie parameter is added.
		if(!StringTool.isEmpty(_movieId)){
			this.addOrChangeParam("movie",_movieId);
		}
		return super.toString();
	}
	
	@Override
	protected int getDefaultRadius() {
		return 15;
	}



	
	
}
