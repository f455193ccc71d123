/*
 * Callback pair through which a BaseTask reports progress and completion.
 */
package de.velravik.android.api;

import androidx.annotation.Keep;

@Keep
public interface TaskListener {
	public void taskFinished(BaseTask task);
	public void taskProgress(BaseTask task);
}
