/*
 * Tags every request with an Accept-Language header taken from the device's default locale, then
 * continues the chain.
 */
package de.evlavo.cdand.model.api;

import android.os.Build;

import de.evlavo.cdand.model.api.http.HttpRequest;
import de.evlavo.cdand.model.api.http.HttpRequestExecution;
import de.evlavo.cdand.model.api.http.HttpRequestInterceptor;
import de.evlavo.cdand.model.api.http.HttpResponse;

import java.io.IOException;
import java.util.Locale;

import org.androidannotations.annotations.EBean;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class LanguageHeaderInterceptor implements HttpRequestInterceptor {

    private static final String DEFAULT_VALUE = "en-US";
    
    @Override
    public HttpResponse intercept(HttpRequest request, HttpRequestExecution execution)
            throws IOException {
        
        // The locale is read on each call, so a changed device language applies to the next
        // request without creating a new interceptor.
        request.addHeader("Accept-Language", getLanguageTag());
        return execution.execute(request);
    }
    
    private String getLanguageTag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Locale.getDefault().toLanguageTag();
        } else {
            // fallback for platforms without Locale.toLanguageTag()
            return getLanguageTagPreLollipop();
        }
    }
    
    private String getLanguageTagPreLollipop() {
        // Builds the language plus an optional country: "de" and "DE" give "de-DE", "de" with a
        // blank country gives "de", and a blank language falls back to "en-US" whatever the
        // country.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        
        if (StringUtils.isBlank(language)) {
            return DEFAULT_VALUE;
        }
        country = StringUtils.isBlank(country) ? "" : "-" + country;

        return language + country;
    }
}
