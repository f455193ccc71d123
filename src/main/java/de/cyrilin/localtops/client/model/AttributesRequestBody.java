package de.cyrilin.localtops.client.model;

/**
 * Marker interface of the bodies of clientsAttributesPost (AttributesRequestBodyNew and AttributesRequestBodyOld).
 */
public interface AttributesRequestBody {}
