/*
 * Builds a reverse lookup by phone number on top of the base search and parses the reply into an
 * InvertedSearchResult.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.requests.support.BaseSearch;
import de.mellalor.oetb_search.results.InvertedSearchResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public final class InvertedSearch extends BaseSearch<InvertedSearchResult> {

  private static final long serialVersionUID = -9175904213959017850L;
  public String _phone_number = "";

  @Override
  public List<Parameter> createParameters() {
    // Base parameters come first, then search type "r".
    List<Parameter> list = super.createParameters();
    list.add(new Parameter("po", "r"));
    // The number goes out as qs exactly as set, with no formatting applied, so it is empty when
    // never set.
    list.add(new Parameter("qs", _phone_number));
    return list;
  }

  @Override
  public InvertedSearchResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new InvertedSearchResult(inputStream, root);
  }

  public void set_phone_number(String _phone_number) {
    this._phone_number = _phone_number;
  }
}
