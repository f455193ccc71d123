/*
 * Builds a pharmacy search on the special-topic base search by adding search type "pha", and
 * parses the reply into a PharmacySearchResult.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.requests.support.BaseSpecialTopicSearch;
import de.mellalor.oetb_search.results.PharmacySearchResult;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;
import java.util.List;

public final class PharmacySearch extends BaseSpecialTopicSearch<PharmacySearchResult> {
  private static final long serialVersionUID = 3821387946661457619L;

  @Override
  public List<Parameter> createParameters() {
    // Adds only po after the base parameters, so any location or limit settings come from the base
    // class.
    List<Parameter> list = super.createParameters();
    list.add(new Parameter("po", "pha"));
    return list;
  }

  @Override
  public PharmacySearchResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new PharmacySearchResult(inputStream, root);
  }
}
