/*
 * Builds the parameters for a subscriber search tied to social network data and wraps the response
 * in a SocialNetworkSearchResult. createParameters appends to the base subscriber-search
 * parameters along one of three paths. These are a detail lookup by network and source id, a paged
 * listing for one network, and a paged listing with no network. Paging always requests 25 results,
 * and set_page turns a page number into a start offset.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.requests.support.BaseSubscribersSearch;
import de.mellalor.oetb_search.results.SocialNetworkSearchResult;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.List;

public class SocialNetworkSearch extends BaseSubscribersSearch<SocialNetworkSearchResult>{

	private static final long serialVersionUID = 7239337319086283332L;
	
	public String srcID = "";
	public String _filter_district = "";
	public LocationSuggestion _location_suggestion = LocationSuggestion.empty;
	public String _location = "";
	public int startingPage = 0;	
	public String srcNetwork = null;
	public boolean isDetailSearch = false;

	@Override
	public List<Parameter> createParameters() {
		final List<Parameter> result = super.createParameters();
		
		// srcNetwork starts as null; unless a detail search is set, a search with no network
		// assigned takes the plain branch.
		if(isDetailSearch || (srcNetwork != null && !srcNetwork.equals(""))){

			// Detail lookups send only the network and source id, with no location or paging.
			// srcNetwork must be set on this path because it is lower-cased without a null check.
			if(isDetailSearch){
				result.add(new Parameter("po", "pd"));
				result.add(new Parameter("src", srcNetwork.toLowerCase()));
				result.add(new Parameter("srcid", srcID));
			} else {
				result.add(new Parameter("po", "p"));
				result.add(new Parameter("snh", "1"));
				// The network name is lower-cased before sending, so "ABC" goes out as "abc".
				result.add(new Parameter("src", srcNetwork.toLowerCase()));
				result.add(new Parameter("dv", _location));
				result.add(new Parameter("mr", "25"));
				result.add(new Parameter("be", Integer.toString(startingPage)));
			}
			
		} else {
			result.add(new Parameter("po", "p"));
			result.add(new Parameter("snh", "1"));
			result.add(new Parameter("dv", _location));
			result.add(new Parameter("mr", "25"));
			result.add(new Parameter("be", Integer.toString(startingPage)));
		}
		
		return result;
	}
	
	// pages hold 25 results each
	public void set_page(int page) {
		// The stored value is an offset, not the page number: page 2 gives startingPage 50, which
		// is sent as be=50.
		this.startingPage = page*25;
	}
	
	public void set_srcNetwork(String srcNetwork){
		this.srcNetwork = srcNetwork;
	}
	
	public void set_srcID(String srcID) {
		this.srcID = srcID;
	}
	
	public void setIsDetailSearch() {
		this.isDetailSearch  = true;
	}
	
	@Override
	public SocialNetworkSearchResult parseResult(InputStream stream, XmlNode.Root root) {
		return new SocialNetworkSearchResult(stream, root);
	}
	
	public final void set_location(String location) {
		this._location = location;
	}
}
