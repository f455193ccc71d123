package de.norviza.android.libraries.userplatform.internals.http_service;

/**
 * Eine Callback dient der Realisierung einer Anzeige im Implementierer falls er eine anzeigt.
 */
public interface IProgressUpdateListener {
	
	/**
	 * Called with a percentage during uploads of stream parameters, on the uploading thread.
	 */
	public void onProgressUpdate(final int progress);
	
}
