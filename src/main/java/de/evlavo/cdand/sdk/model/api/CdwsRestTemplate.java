/*
 * Configures the shared HTTP client once its Context has been injected. Requests time out after
 * thirty seconds, and responses are cached in a cdws folder under the app's cache directory.
 * Requests carry the device's language and country as their accepted language.
 */
package de.evlavo.cdand.sdk.model.api;

import android.content.Context;

import de.evlavo.cdand.model.CacheConfig;
import de.evlavo.cdand.model.TimeSpan;
import de.evlavo.cdand.model.api.http.SimpleRestTemplate;
import de.evlavo.cdand.model.api.http.header.AcceptLanguage;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The HTTP client of the web service: timeouts, response cache and the device's language.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CdwsRestTemplate extends SimpleRestTemplate {

	/**
	 * Five megabytes: 5 * 1024 * 1024 = 5,242,880 bytes of response cache.
	 */
	private static final long CACHE_SIZE = 5 * 1024 * 1024;

	@RootContext
	protected Context mContext;

	@AfterInject
	public void onAfterInject() {
		setRequestTimeout(new TimeSpan(30, TimeUnit.SECONDS));
		setCacheConfig(new CacheConfig(new File(mContext.getCacheDir(), "cdws"), CACHE_SIZE));
		setDefaultLanguageAccept(AcceptLanguage.languageAndCountry());
	}
}
