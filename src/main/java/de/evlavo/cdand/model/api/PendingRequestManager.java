/*
 * Stores HTTP requests through the DAO and later replays them one at a time, in the order findNext
 * returns them, deleting each after it runs. An AtomicBoolean lets only one execute run per
 * manager, and a concurrent call returns at once.
 */
package de.evlavo.cdand.model.api;

import de.evlavo.cdand.model.api.http.PendingHttpRequest;
import de.evlavo.cdand.model.api.http.SimpleRestTemplate;
import de.evlavo.cdand.model.api.http.exception.HttpClientErrorException;
import de.evlavo.cdand.model.db.PendingRequestDao;
import de.evlavo.cdand.util.Logging;

import java.util.concurrent.atomic.AtomicBoolean;

public class PendingRequestManager {

	private static final String TAG = PendingRequestManager.class.getSimpleName();

	/**
	 * Not assigned here, so it must be set before insert or execute is called.
	 */
	protected PendingRequestDao mPendingRequestDao;

	private final AtomicBoolean mLock = new AtomicBoolean(false);

	public void insert(final PendingHttpRequest pendingHttpRequest) {
		Logging.d(TAG, "inserting " + pendingHttpRequest);
		mPendingRequestDao.insert(pendingHttpRequest);
	}

	public void execute(final SimpleRestTemplate simpleRestTemplate) {
		if(!mLock.compareAndSet(false, true)) {
			return;
		}
		try {
			PendingHttpRequest pendingHttpRequest;
			while((pendingHttpRequest = mPendingRequestDao.findNext()) != null) {
				Logging.d(TAG, "processing " + pendingHttpRequest);
				try {
					// An HttpClientErrorException still leads to deletion, so that request is not
					// retried. Any other throwable skips the delete, ends the loop and leaves the
					// request for the next execute.
					simpleRestTemplate.execute(pendingHttpRequest);
				} catch(HttpClientErrorException hcce) {
					//NOOP
				}
				mPendingRequestDao.delete(pendingHttpRequest);
			}
		} catch(Throwable t) {
			Logging.w(TAG, "unexpected error: " + t);
		} finally {
			// Releases the flag even after an error so that later calls can drain again.
			mLock.set(false);
		}

	}
}
