/*
 * Builds the main search query on the subscribers base search and parses the reply into a
 * NormalSearchResult. Location is given either by a chosen suggestion's id or by free text, and
 * the suggestion takes priority when it has an id. Optional filters are the district and a flag
 * asking the server to return location suggestions.
 */
package de.mellalor.oetb_search.requests;

import com.google.common.base.Strings;

import de.mellalor.oetb_search.requests.support.BaseSubscribersSearch;
import de.mellalor.oetb_search.results.NormalSearchResult;
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public final class NormalSearch extends BaseSubscribersSearch<NormalSearchResult> {

  private static final long serialVersionUID = 7239337319086283332L;
  public String _filter_district = "";
  // Defaults to LocationSuggestion.empty rather than null, because createParameters calls getId()
  // on it unconditionally.
  public LocationSuggestion _location_suggestion = LocationSuggestion.empty;
  public String _location = "";
  public boolean _return_location_suggestions = false;

  @Override
  public List<Parameter> createParameters() {
    List<Parameter> list = super.createParameters();
    list.add(new Parameter("po", "v"));
    list.add(new Parameter("dvt", "city,district,subcity"));
    // The district filter is added only when non-null and non-empty.
    if (!Strings.isNullOrEmpty(_filter_district)) list.add(new Parameter("district", _filter_district));

    // Exactly one of "of" or "dv" is sent. A suggestion whose id is "123" sends of=123 and ignores
    // _location, while an empty or null id falls back to dv with the text.
    if (!Strings.isNullOrEmpty(_location_suggestion.getId())) {
      list.add(new Parameter("of", _location_suggestion.getId()));
    } else {
      list.add(new Parameter("dv", _location));
    }
    // The flag is always sent, as "1" for true and "0" for false.
    list.add(new Parameter("ol", _return_location_suggestions ? "1" : "0"));
    return list;
  }

  @Override
  public NormalSearchResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new NormalSearchResult(inputStream, root);
  }

  public LocationSuggestion get_location_suggestion() {
    return _location_suggestion;
  }

  public void set_location_suggestion(LocationSuggestion _location_suggestion) {
    this._location_suggestion = _location_suggestion;
  }

  public String get_location() {
    return _location;
  }

  public void set_location(String _location) {
    this._location = _location;
  }

  public boolean get_return_location_suggestions() {
    return _return_location_suggestions;
  }

  public void set_return_location_suggestions(boolean _return_location_suggestions) {
    this._return_location_suggestions = _return_location_suggestions;
  }
}
