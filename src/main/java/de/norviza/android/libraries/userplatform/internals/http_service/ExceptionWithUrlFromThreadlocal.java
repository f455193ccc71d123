/*
 * An exception that records the URL held by an inheritable thread-local at the moment it is
 * constructed. HttpService sets that URL before each request. Exceptions created later on the same
 * thread, or on threads started after the set, then carry the most recent URL.
 */
package de.norviza.android.libraries.userplatform.internals.http_service;

public class ExceptionWithUrlFromThreadlocal extends Exception {
	public final static InheritableThreadLocal<String> urlThreadlocal = new InheritableThreadLocal<String>();
	public final String url;

	public ExceptionWithUrlFromThreadlocal(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		// This is null when nothing was set on this thread or on the thread that started it.
		url = urlThreadlocal.get();
	}

	public ExceptionWithUrlFromThreadlocal(String detailMessage) {
		super(detailMessage);
		url = urlThreadlocal.get();
	}

	public static void clearUrlThreadlocal() {
		urlThreadlocal.remove();
	}

	/**
	 * @param url String of any source, transferred to the exceptions created afterwards in this thread.
	 */
	public static void setUrlThreadlocal(String url) {
		urlThreadlocal.set(url);
	}

	public String getUrl() {
		return url;
	}
}
