/*
 * Adds nothing of its own; each constructor forwards to LtApiAsync, and the no-argument form ends
 * up with Configuration's default client.
 */
package de.cyrilin.localtops.client.api;

import de.cyrilin.localtops.client.ApiClient;

/**
 * The API's operations (see {@link LtApiAsync}) under the name that its callers use.
 */
public class FavouritesApi extends LtApiAsync {

    public FavouritesApi() {
        super();
    }

    public FavouritesApi(ApiClient apiClient) {
        super(apiClient);
    }
}
