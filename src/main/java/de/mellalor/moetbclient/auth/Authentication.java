package de.mellalor.moetbclient.auth;

import de.mellalor.moetbclient.Pair;

import java.util.List;
import java.util.Map;

/**
 * Base interface for all authentications
 */
public interface Authentication {
    /**
     * Apply the authentication to the parameters.
     * @param queryParams List of query parameters
     * @param headerParams Map of header parameters
     */
    void applyToParams(List<Pair> queryParams, Map<String, String> headerParams);
}
