/*
 * Wraps the contact web service on top of BaseCdwsApiClient, using the template, base URI and tag
 * that the constructor hands to the base class. Each lookup builds a request URI from mBaseUri
 * with the "contact" path and query parameters. It then calls mTemplate.getForObject with the
 * expected result type and a max-stale cache directive. Spam numbers and lookup by number reuse
 * base-class overloads, while contact details and category search build their own URIs. Tracking
 * events are posted to the "event" path.
 */
package de.evlavo.cdand.sdk.model.api;

import android.content.Context;
import android.net.Uri;

import de.evlavo.cdand.model.Category;
import de.evlavo.cdand.model.Directory;
import de.evlavo.cdand.model.Location;
import de.evlavo.cdand.model.api.BaseCdwsApiClient;
import de.evlavo.cdand.model.api.ContactAO;
import de.evlavo.cdand.model.api.SpamNumberAO;
import de.evlavo.cdand.model.api.http.exception.EntityNotFoundException;
import de.evlavo.cdand.model.api.http.header.CacheControl;
import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.model.event.TrackingEvent;
import de.evlavo.cdand.sdk.utils.Constants;
import de.evlavo.cdand.util.Logging;
import de.norviza.android.debug.ConfigurationsModel;

import java.io.IOException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class ApiClient extends BaseCdwsApiClient {

    public ApiClient(Context context) {
        // The base URI comes from ConfigurationsModel.serverUrl under the "cdws" key, with the
        // string resource as its default. The searchable directories and the "ApiClient" tag also
        // go to the base class.
        super(
                CdwsRestTemplate_.getInstance_(context),
                Uri.parse(ConfigurationsModel.serverUrl("cdws", context.getString(R.string.cd_sdk_ws_base_url))),
                Constants.SEARCHABLE_DIRS,
                "ApiClient");

    }

    /**
     * Returns all spam numbers.
     *
     * @return Spam numbers.
     * @throws IOException
     */
    public SpamNumberAO[] getSpamNumbers() throws IOException {
        // Passing null as the first argument leaves that filter to the base overload; answers may
        // be served stale for up to ONE_DAY.
        return super.getSpamNumbers(null, CacheControl.maxStale(ONE_DAY));
    }

    public ContactAO getContactByNumber(String phoneNumber, Directory... dirs)
            throws IOException {
        // The dirs varargs array, which may be empty, is passed through unchanged.
        return super.getContactByNumber(phoneNumber, CacheControl.maxStale(ONE_WEEK), dirs);
    }

    /**
     * directory.name() is read at once, so a null directory throws NullPointerException before any
     * request is made.
     */
    public ContactAO getContactDetails(String id, Directory directory) throws IOException {
        Logging.d(mTag, "Getting contact details for id: " + id);
        return mTemplate.getForObject(
                mBaseUri
                        .buildUpon()
                        .appendEncodedPath("contact")
                        .appendQueryParameter("findBy", "id")
                        .appendQueryParameter("query", id)
                        .appendQueryParameter("directory", directory.name())
                        .build(),
                ContactAO.class,
                CacheControl.maxStale(ONE_WEEK));
    }

    /**
     * Returns alternatives for the given {@link Category}.
     *
     * @param categories The {@code Category} instances to search for.
     * @param location   The location to get the alternatives for.
     * @param city       The name of the city to limit the search.
     * @param postCode   The post code to limit the search.
     * @param directory  The directory.
     * @return The {@code Contact} array.
     * @throws EntityNotFoundException
     * @throws IOException
     */
    public ContactAO[] findByCategory(Category[] categories, Location location, String city,
                                      String postCode, Directory directory) throws IOException {

        // Null or empty categories give an empty query string, but the request is still sent.
        String categoryQueryStr = getCategoryQueryStr(categories);

        Logging.d(mTag, "Getting alternatives by category: " + categoryQueryStr + " in directory "
                + directory.name());

        // The result count is fixed at 10, and the coordinates are sent as their String.valueOf
        // form.
        Uri.Builder builder = mBaseUri
                .buildUpon()
                .appendEncodedPath("contact")
                .appendQueryParameter("findBy", "category")
                .appendQueryParameter("directory", directory.name())
                .appendQueryParameter("latitude", String.valueOf(location.getLatitude()))
                .appendQueryParameter("longitude", String.valueOf(location.getLongitude()))
                .appendQueryParameter("limit", String.valueOf(10))
                .appendQueryParameter("query", categoryQueryStr);

        // Blank city or post code values are left out of the URI rather than sent empty.
        if (StringUtils.isNotBlank(city)) {
            builder.appendQueryParameter("city", city);
        }

        if (StringUtils.isNotBlank(postCode)) {
            builder.appendQueryParameter("postCode", postCode);
        }

        ContactAO[] contacts = mTemplate.getForObject(
                builder.build(),
                ContactAO[].class,
                CacheControl.maxStale(ONE_WEEK));

        // A null or empty response becomes EntityNotFoundException, so a normal return always
        // holds at least one contact.
        if (ArrayUtils.isEmpty(contacts)) {
            throw new EntityNotFoundException(
                    String.format("No contacts for category %s in directory %s.", categoryQueryStr,
                            directory));
        }
        return contacts;
    }

    /**
     * Joins category ids with commas; for ids "a" and "b" the result is "a,b", and for null or no
     * categories it is "".
     */
    private String getCategoryQueryStr(Category[] categories) {
        String categoryQueryStr = "";
        if (!ArrayUtils.isEmpty(categories)) {
            String[] categoryIds = new String[0];
            for (Category category : categories) {
                // ArrayUtils.add returns a new array one element longer, so each pass copies the
                // whole array.
                categoryIds = ArrayUtils.add(categoryIds, category.getId());
            }
            categoryQueryStr = StringUtils.join(categoryIds, ",");
        }
        return categoryQueryStr;
    }

    /**
     * This method triggers the submission of an Event and its important informations.
     *
     * @param event The event of a button click or state change or ..
     * @throws IOException
     */
    public void trackEvent(TrackingEvent event) throws IOException {
        // Posts the event without a cache directive and ignores any response body.
        mTemplate.post(
                mBaseUri.buildUpon().appendEncodedPath("event").build(),
                event);
    }
}
