/*
 * Builds the query for location autocomplete and parses the reply into an
 * AutoCompleteLocationRequestResult. Callers set the partial text, the result limit and an
 * optional app version before createParameters turns them into a fresh parameter list.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.requests.support.interfaces.ILimitableSearch;
import de.mellalor.oetb_search.results.AutoCompleteLocationRequestResult;
import de.mellalor.search_service.IRequest;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public final class AutoCompleteLocationRequest implements ILimitableSearch, Serializable, IRequest<AutoCompleteLocationRequestResult> {

  private static final long serialVersionUID = 7390650524780747743L;
  // Defaults to 0, which is sent as "mr=0" unless set_max_results_count is called first.
  public int _max_results_count = 0;

  // A null value would end up as "null*" in the query, so callers pass text, possibly empty.
  public String _partial_query_text = "";
  public String _appVersion = "";

  @Override
  public void set_max_results_count(int _max_results_count) {
    this._max_results_count = _max_results_count;
  }

  @Override
  public List<Parameter> createParameters() {
    List<Parameter> list = new ArrayList<>();
    list.add(new Parameter("po", "v"));
    list.add(new Parameter("ol", "1"));
    list.add(new Parameter("mr", Integer.toString(_max_results_count)));
    list.add(new Parameter("dvt", "city,district,subcity"));
    // Appends a wildcard to the typed prefix, for example "Ber" becomes "Ber*" and empty text
    // becomes "*".
    list.add(new Parameter("dv", _partial_query_text + "*"));
    // The version is sent only when it is not empty. It must not be null, because calling equals
    // on null throws a NullPointerException.
    if (!_appVersion.equals("")) list.add(new Parameter("av", _appVersion));
    return list;
  }

  @Override
  public AutoCompleteLocationRequestResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new AutoCompleteLocationRequestResult(inputStream, root);
  }

  public void set_partial_query_text(String _partial_query_text) {
    this._partial_query_text = _partial_query_text;
  }

  public void setAppVersion(String appVersion) {
    this._appVersion = appVersion;
  }
}
