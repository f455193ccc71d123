/*
 * Builds a lookup by a recuid value and parses the reply into a NormalSearchResult. It uses no
 * base class, so the list holds only the search type, the recuid and an optional app version.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.results.NormalSearchResult;
import de.mellalor.search_service.IRequest;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultipleRecuidSearch implements Serializable, IRequest<NormalSearchResult> {

  public String _recuid = "";
  public String _appVersion = "";

  /**
   * Marked final, so a subclass cannot change the parameters or the result type.
   */
  @Override
  public final List<Parameter> createParameters() {
    List<Parameter> list = new ArrayList<>();
    list.add(new Parameter("po", "nid"));
    // The recuid is sent as given, empty when never set.
    list.add(new Parameter("recuid", _recuid));
    // The version is added only when non-empty, and a null one would throw at equals.
    if (!_appVersion.equals("")) list.add(new Parameter("av", _appVersion));
    return list;
  }

  @Override
  public final NormalSearchResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new NormalSearchResult(inputStream, root);
  }

  public void set_recuid(String _recuid) {
    this._recuid = _recuid;
  }

  public void setAppVersion(String appVersion) {
    this._appVersion = appVersion;
  }
}
