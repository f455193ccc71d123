package de.evlavo.cdand.model.api.http.header;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Accept-Language header whose value is fixed at construction time.
 */
public class AcceptLanguage implements HeaderField {

	private static final String		DEFAULT_LANGUAGE				= "en";
	private static final String		DEFAULT_LANGUAGE_AND_COUNTRY	= "en-US";
	private final String			mLanguageTag;

	/**
	 * These constants capture the default locale once, at class load; later locale changes need
	 * the factory methods instead.
	 */
	public static final AcceptLanguage LANGUAGE_ONLY = languageOnly();
	public static final AcceptLanguage LANGUAGE_AND_COUNTRY = languageAndCountry();
	
	public AcceptLanguage(String languageTag) {
		this.mLanguageTag = languageTag;
    }
	
	/**
	 * Computes the accept language header from the default locale. Retrieves only the language (en), not the country (US).
	 * @return <code>AcceptLanguage</code> from default locale.
	 */
	public static AcceptLanguage languageOnly() {
		String defaultLang = Locale.getDefault().getLanguage();
		return new AcceptLanguage(StringUtils.isNotBlank(defaultLang) ? defaultLang : DEFAULT_LANGUAGE);
	}
	
	/**
     * Computes the accept language header from the default locale. Uses the language tag of the default language. Falls back to language and country,
     * if no language tag is available.
     *
     * @return <code>AcceptLanguage</code> from default locale.
     */
	public static AcceptLanguage languageAndCountry() {
		String languageTag = Locale.getDefault().toLanguageTag();

		// Falls back first to language plus country from the locale, then to the fixed en-US tag
		// if even the language is blank.
		if (StringUtils.isBlank(languageTag)) {
			languageTag = Locale.getDefault().getLanguage();
			if (StringUtils.isBlank(languageTag)) {
				languageTag = DEFAULT_LANGUAGE_AND_COUNTRY;
			} else {
				String country = Locale.getDefault().getCountry();
				if (StringUtils.isNotBlank(country)) {
					languageTag += "-" + country;
				}
			}
		}

		return new AcceptLanguage(languageTag);
	}

	@Override
	public String getValue() {
		return mLanguageTag;
	}

	@Override
	public String getName() {
		return "Accept-Language";
	}

}
