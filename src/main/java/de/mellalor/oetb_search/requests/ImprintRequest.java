/*
 * Fetches the imprint document and parses it into an ImprintResult. It sets no query parameters
 * and supplies its own URL through getOverrideUrl.
 */
package de.mellalor.oetb_search.requests;

import de.mellalor.oetb_search.results.ImprintResult;
import de.mellalor.search_service.IRequest;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;

@SuppressWarnings("unused")
public final class ImprintRequest implements IRequest<ImprintResult> {
  private static final long serialVersionUID = -8683628616861456780L;

  @Override
  public ImprintResult parseResult(InputStream inputStream, XmlNode.Root root) {
    return new ImprintResult(inputStream, root);
  }

  /**
   * Takes a base from ConfigurationsModel.serverUrl under the key "imprints", passing a default
   * base, then appends the imprint file name.
   */
  @Override
  public String getOverrideUrl() {
    return de.norviza.android.debug.ConfigurationsModel.serverUrl("imprints",
        "https://services.directory.example/services/imprints") + "/mobilimpressum_oetb.xml";
  }

}
