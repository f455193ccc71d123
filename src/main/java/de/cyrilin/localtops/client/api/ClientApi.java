/*
 * Adds no behaviour: both constructors forward to LtApiAsync, and the no-argument one picks up
 * Configuration's default client.
 */
package de.cyrilin.localtops.client.api;

import de.cyrilin.localtops.client.ApiClient;

/**
 * The API's operations (see {@link LtApiAsync}) under the name that its callers use.
 */
public class ClientApi extends LtApiAsync {

    public ClientApi() {
        super();
    }

    public ClientApi(ApiClient apiClient) {
        super(apiClient);
    }
}
