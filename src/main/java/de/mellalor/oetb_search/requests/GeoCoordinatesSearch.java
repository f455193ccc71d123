/*
 * Builds a geocoding query from street, house number, postal code and city, and parses the reply
 * into a GeoCoordinatesSearchResult. createParameters sends all four address parts and an optional
 * app version, and it always asks for WGS84 coordinates.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.results.GeoCoordinatesSearchResult;
import de.mellalor.search_service.IRequest;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public final class GeoCoordinatesSearch implements Serializable, IRequest<GeoCoordinatesSearchResult> {

  private static final long serialVersionUID = 5917737935207363387L;

  // Street and house number have no setters, so callers assign these public fields directly.
  public String _street = "";
  public String _house_number = "";
  public String _zip_code = "";
  public String _city = "";
  public String _appVersion = "";

  @Override
  public List<Parameter> createParameters() {
    List<Parameter> list = new ArrayList<>();
    list.add(new Parameter("po", "g"));
    // Each address part is sent even when it is empty.
    list.add(new Parameter("gst", _street));
    list.add(new Parameter("ghn", _house_number));
    list.add(new Parameter("gpc", _zip_code));
    list.add(new Parameter("gci", _city));
    // A non-empty version is added before gcf, and a null one would throw at equals.
    if (!_appVersion.equals("")) list.add(new Parameter("av", _appVersion));
    // Fixes the coordinate system to WGS84 for every request.
    list.add(new Parameter("gcf", "WGS84"));
    return list;
  }

  @Override
  public GeoCoordinatesSearchResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new GeoCoordinatesSearchResult(inputStream, root);
  }

  public void set_zip_code(String _zip_code) {
    this._zip_code = _zip_code;
  }

  public void set_city(String _city) {
    this._city = _city;
  }

  public void setAppVersion(String appVersion) {
    this._appVersion = appVersion;
  }
}
