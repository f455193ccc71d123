/*
 * Holds the location part of a search request and writes it into the inherited parameter list when
 * the request is rendered. Each constructor picks a location mode and takes the radius from the
 * subclass's getDefaultRadius. toString adds lat/lon or city by mode, then radius, before
 * UrlBuilder joins everything onto the base URL.
 */
package de.cyrilin.app.localtops.request;

public abstract class BaseSearch extends UrlBuilder {

	/**
	 * An empty string means no value: addOrChangeParam drops a parameter whose value is empty, so
	 * an unset coordinate or city is left out of the query.
	 */
	private String _lat="";
	private String _lon="";
	private String _city="";
	protected int _radius=0;
	protected LocationType _type;
	
	public String get_lat() {
		return _lat;
	}
	public void set_lat(String _lat) {
		this._lat = _lat;
	}
	public String get_lon() {
		return _lon;
	}
	public void set_lon(String _lon) {
		this._lon = _lon;
	}
	public String get_city() {
		return _city;
	}
	public void set_city(String _city) {
		this._city = _city;
	}
	public int get_radius() {
		return _radius;
	}
	public void set_radius(int _radius) {
		this._radius = _radius;
	}
	
	public LocationType get_type() {
		return _type;
	}
	public void set_type(LocationType _type) {
		this._type = _type;
	}
	


	
	public BaseSearch()
	{
		this._radius=this.getDefaultRadius();
	}
	
	public BaseSearch(LocationType type)
	{
		this._type=type;
		this._radius=this.getDefaultRadius();
	}
	
	public BaseSearch(String city)
	{
		this._type=LocationType.ADDRESS;
		this._city=city;
		this._radius=this.getDefaultRadius();
	}

	public BaseSearch(String lat, String lon)
	{
		this._type=LocationType.GEO;
		this._lat=lat;
		this._lon=lon;
		this._radius=this.getDefaultRadius();
	}
	
	@Override
	public String toString() {		
		// _type must be set before rendering, since switching on a null enum throws
		// NullPointerException; the no-argument constructor leaves it null.
		switch (this._type) {
		
		case GEO:
			this.addOrChangeParam("lat",this._lat);
			this.addOrChangeParam("lon",this._lon);
			break;
			
		case ADDRESS:
			this.addOrChangeParam("city",this._city);
			break;

		case NONE:	
		default:
			break;

		}
		this.addOrChangeParam("radius",Integer.toString(this._radius));
		return super.toString();
	}
	
	
	protected abstract int getDefaultRadius();
	
	public enum LocationType{
		GEO,
		ADDRESS,
		NONE
	}

}
