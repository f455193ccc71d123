/*
 * Adds no behaviour: both constructors pass straight through to LtApiAsync, the empty one using
 * Configuration's default client.
 */
package de.cyrilin.localtops.client.api;

import de.cyrilin.localtops.client.ApiClient;

/**
 * The API's operations (see {@link LtApiAsync}) under the name that its callers use.
 */
public class LtApiAll extends LtApiAsync {

    public LtApiAll() {
        super();
    }

    public LtApiAll(ApiClient apiClient) {
        super(apiClient);
    }
}
