/*
 * Fetches extended remote contact details for a call and hands either the result or the failure
 * back to the inherited overlay handling.
 */
package de.evlavo.cdand.sdk.controller;

import de.evlavo.cdand.sdk.model.CallInfo;

public class OverlayManager extends AbstractOverlayManager {

    @Override
    public void extendRemoteContact(final CallInfo callInfo) {
        // The subscription overwrites the shared disposable field; a failed lookup goes to the
        // alternatives error path instead of propagating.
        mDisposable = mContactService.updateRemoteContactDetails(callInfo.getRemoteContact())
                .subscribe(contact -> {
                    callInfo.setRemoteContact(contact);
                    onRemoteContactExtended(callInfo);
                }, e -> {
                    // unable to fetch contact data
                    handleAlternativesError(callInfo);
                });
    }
}
