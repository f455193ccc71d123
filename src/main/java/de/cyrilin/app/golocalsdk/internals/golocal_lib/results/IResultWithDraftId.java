/*
 * Adds to IResult a getter for the id of the draft that a publish call affected.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

/**
 * A publish result that names the review draft the server created or updated.
 */
public interface IResultWithDraftId extends IResult {
	String getReviewDraftId();
}
