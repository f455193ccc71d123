/*
 * Only the error callback carries an ApiError. The waiting and changed callbacks take no
 * arguments.
 */
package de.velravik.android.api;

import de.velravik.android.api.enums.ApiError;

/**
 * Told by ApiHelper about the map licence: the online request is under way, it failed, or the licence changed.
 */
public interface ApiLicenseListener {
    void onApiLicenseError(ApiError error);

    void onApiLicenseWaiting();

    void onApiLicenseChanged();
}
