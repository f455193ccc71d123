/*
 * Builds the query for a local recommendations search, extending the subscribers base search with
 * search type "lre" and the location text. The reply is parsed into a NormalSearchResult, the same
 * result type the normal search uses.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.requests.support.BaseSubscribersSearch;
import de.mellalor.oetb_search.results.NormalSearchResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.List;

public class BestLocalRecommendationsSearch extends BaseSubscribersSearch<NormalSearchResult> {
  public String _location = "";

  @Override
  public List<Parameter> createParameters() {
    // Base parameters come first, and po and dv are appended after them.
    List<Parameter> list = super.createParameters();
    list.add(new Parameter("po", "lre"));
    // The location is sent as given, even when it is empty.
    list.add(new Parameter("dv", _location));
    return list;
  }

  @Override
  public NormalSearchResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new NormalSearchResult(inputStream, root);
  }

  public String get_location() {
    return _location;
  }

  public void set_location(String _location) {
    this._location = _location;
  }
}
