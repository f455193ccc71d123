/*
 * Builds the query that fetches one entry's details and parses the reply into a
 * DetailSearchResult. The entry is named by both a search id and a nice id, and the query also
 * carries the image density and an optional app version.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.requests.support.DevicePixelDensity;
import de.mellalor.oetb_search.results.DetailSearchResult;
import de.mellalor.search_service.IRequest;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public final class DetailSearch implements Serializable, IRequest<DetailSearchResult> {
  private static final long serialVersionUID = -8359485124002227181L;

  public String _search_id = "";
  public String _nice_id = "";
  // Defaults to XHDPI, so a caller that never sets the density still sends one.
  public DevicePixelDensity _devicePixelDensity = DevicePixelDensity.XHDPI;
  public String _appVersion = "";

  @Override
  public List<Parameter> createParameters() {
    List<Parameter> list = new ArrayList<>();
    // Builds a fresh list on each call, so changing fields later and calling again gives an
    // updated query.
    list.add(new Parameter("po", "d"));
    list.add(new Parameter("ads", "mob-detail,dca"));
    // Both ids are always sent, and an unset one goes out as an empty value.
    list.add(new Parameter("did", _search_id));
    list.add(new Parameter("niceid", _nice_id));
    list.add(new Parameter("subentries", "true"));
    // The density's toString() value becomes the dres parameter.
    list.add(new Parameter("dres", _devicePixelDensity.toString()));
    // Sent only when not empty, and a null version would throw at equals.
    if (!_appVersion.equals("")) list.add(new Parameter("av", _appVersion));
    return list;
  }

  @Override
  public DetailSearchResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new DetailSearchResult(inputStream, root);
  }

  public void set_search_id(String _search_id) {
    this._search_id = _search_id;
  }

  public void set_nice_id(String _nice_id) {
    this._nice_id = _nice_id;
  }

  public void set_devicePixelDensity(DevicePixelDensity devicePixelDensity) {
    _devicePixelDensity = devicePixelDensity;
  }

  public void setAppVersion(String appVersion) {
    this._appVersion = appVersion;
  }
}
