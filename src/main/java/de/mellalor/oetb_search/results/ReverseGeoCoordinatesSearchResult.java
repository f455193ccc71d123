/*
 * Builds a reverse-geocoding result from an XML node, taking city, district and country from the
 * children of a "loc" element. Fields start with defaults (empty city and district, "Deutschland"
 * as country) and are overwritten only for the elements that exist.
 */
package de.mellalor.oetb_search.results;

import de.cyrilin.app.androidlog.Log;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;

public class ReverseGeoCoordinatesSearchResult implements IResult{

	private static final long serialVersionUID = -3097296526594638135L;

	/** result information */
	public ResultInfo 	_result_info = new ResultInfo();
	
	/**
	 * City 
	 */
	public String _city = "";
	
	/**
	 * District
	 */
	public String _district = "";
	
	/**
	 * Country 
	 */
	public String _country = "Deutschland";
	
	/**
	 * Instantiates a new reverse geo coordinates search result.
	 *
	 * @param p_input_data_stream the p_input_data_stream
	 * @param p_root the p_root
	 */
	public ReverseGeoCoordinatesSearchResult(InputStream p_input_data_stream, XmlNode.Root p_root)
	{
		this(new XmlNode(p_input_data_stream, p_root));
	}
	

	public ReverseGeoCoordinatesSearchResult(XmlNode p_node)
	{
		Log.debug(ReverseGeoCoordinatesSearchResult.class.getSimpleName(), "got result ", p_node);

		_result_info = new ResultInfo(p_node);

		// Without a "loc" child none of the branches run, and all three fields keep their initial
		// values, including the country default.
		final XmlNode t_ebene = p_node.child_node("loc"); //loc
		XmlNode t_ebene1 = null;
		if (t_ebene != null)
		{
			//city
			t_ebene1 = t_ebene.child_node("city");
			if (t_ebene1!= null)
			{
				_city = t_ebene1.value();
			}

			//district
			t_ebene1 = t_ebene.child_node("district");
			if (t_ebene1!= null)
			{
				_district = t_ebene1.value();
			}
			
			//Land
			t_ebene1 = t_ebene.child_node("country");
			if (t_ebene1!= null)
			{
				_country = t_ebene1.value();
			}
			
			//Deutschland als Fallback
			if("".equals( _country ))
			{
				_country = "Deutschland" ;
			}
		}
	}


	

	/**
	 * 
	 * @return city
	 */
	public String get_city()
	{
		return _city;
	}

	/**
	 * 
	 * @return district
	 */
	public String get_district()
	{
		return _district;
	}

	/**
	 * 
	 * @return Land
	 */
	public String get_country()
	{
		return _country;
	}
	


}
