/*
 * Adds no behaviour of its own: both constructors forward to LtApiAsync, one without arguments and
 * one passing the given ApiClient.
 */
package de.cyrilin.localtops.client.api;

import de.cyrilin.localtops.client.ApiClient;

/**
 * The API's operations (see {@link LtApiAsync}) under the name that its callers use.
 */
public class ProxyQuotationApi extends LtApiAsync {

    public ProxyQuotationApi() {
        super();
    }

    public ProxyQuotationApi(ApiClient apiClient) {
        super(apiClient);
    }
}
