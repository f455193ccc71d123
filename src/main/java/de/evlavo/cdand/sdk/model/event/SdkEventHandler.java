package de.evlavo.cdand.sdk.model.event;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.widget.Toast;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.utils.CdWebUtils;
import de.evlavo.cdand.sdk.utils.Constants;
import de.evlavo.cdand.sdk.utils.PhoneNumberUtil;
import de.evlavo.cdand.sdk.view.overlay.onboarding.DeviceSettingsOverlay;
import de.evlavo.cdand.util.Logging;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that turn SDK events into activity launches; all starts go through startActivity
 * so a missing app shows a toast instead of crashing.
 */
public class SdkEventHandler {

    private static final String TAG = SdkEventHandler.class.getSimpleName();

    private SdkEventHandler() {
        // nothing to do
    }

    /**
     * Opens the troubleshooting page in the user's browser.
     *
     * @param context The context to start the activity with.
     */
    public static void openTroubleshootingLink(Context context) {
        openBrowser(context, Uri.parse(getFaqBaseLink(context) + "troubleshooting"));
    }

    /**
     * Opens the info page in the user's browser.
     *
     * @param context The context to start the activity with.
     * @param sdkEvent The sdkEvent.
     */
    public static void openInfoLink(Context context, SdkEvent sdkEvent) {

        // Labels other than the three below leave subSite blank, and then no page is opened.
        String subSite = "";
        if (Label.ACTIVATION.equals(sdkEvent.getLabel())) {
            subSite = "features";

        } else if (Label.SYSTEM_ALERT_WINDOW_PERMISSION.equals(sdkEvent.getLabel())) {
            subSite = "precall";

        } else if (Label.DEVICE_SETTINGS.equals(sdkEvent.getLabel())) {
            // The device settings page is chosen by the lower-cased device brand.
            subSite = DeviceSettingsOverlay.getBrandLowerCase();
        }

        if (StringUtils.isNotBlank(subSite)) {
            openBrowser(context, Uri.parse(getFaqBaseLink(context) + subSite));
        }
    }

    /**
     * Opens a map showing the address of the given contact in the event.
     *
     * @param context The context used to start the server action.
     * @param sdkEvent     Action event including the contact.
     */
    public static void openMap(final Context context, final SdkEvent sdkEvent) {
        runForRelevantContact(sdkEvent, new IRemoteContactHandler() {

            @Override
            public void run(RemoteContact remoteContact) {
                // The geo URI with 0,0 coordinates makes the maps app search for the address text
                // rather than a fixed point.
                openBrowser(
                        context,
                        Uri.parse("geo:0,0?q=" + remoteContact.getDisplayAddress()),
                        R.string.cd_sdk_maps_app);
            }
        });
    }

    /**
     * Opens a website with further information for the given contact in the event.
     *
     * @param context The context used to start the server action.
     * @param sdkEvent     Action event including the contact.
     */
    public static void openWebsite(final Context context, final SdkEvent sdkEvent) {
        runForRelevantContact(sdkEvent, new IRemoteContactHandler() {

            @Override
            public void run(RemoteContact remoteContact) {
                // A contact without a website URI makes openBrowser throw
                // IllegalArgumentException.
                openBrowser(context, remoteContact.getUri());
            }
        });
    }

    /**
     * Opens a website with the booking link of the specified {@code contact}.
     *
     * @param context      The context used to start the server action.
     * @param sdkEvent The action event containing the contact.
     */
    public static void openBookingLink(final Context context, final SdkEvent sdkEvent) {
        runForRelevantContact(sdkEvent, new IRemoteContactHandler() {
            @Override
            public void run(RemoteContact remoteContact) {
                // As with the website, a null booking URI throws IllegalArgumentException.
                openBrowser(context, remoteContact.getBookingUri());
            }
        });
    }

    /**
     * Opens the given URI in the default browser.
     *
     * @param context The context to start the activity with.
     * @param uri     The URL to open.
     * @see #openBrowser(Context, Uri, int)
     */
    public static void openBrowser(Context context, Uri uri) {
        openBrowser(context, uri, -1);
    }

    /**
     * Opens the given URI in the default browser.
     *
     * @param context          The context to start the activity with.
     * @param uri              The URL to open.
     * @param defAppNameResId  Resource id for app name
     * @throws IllegalArgumentException If {@code uri == null}.
     */
    private static void openBrowser(Context context, Uri uri, int defAppNameResId) {
        if (uri == null) {
            throw new IllegalArgumentException("The specified uri must not be null.");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Zero or a negative id selects the generic browser name for the missing-app message.
        if (defAppNameResId <= 0) {
            defAppNameResId = R.string.cd_sdk_browser_app;
        }
        startActivity(context, intent, defAppNameResId);
    }

    /**
     * Opens the dialer app for the given phone number.
     *
     * @param context     The context to start the activity with.
     * @param phoneNumber The phone number.
     * @throws IllegalArgumentException If {@code phoneNumber} is blank.
     */
    public static void openDialer(Context context, String phoneNumber) {
        // Null, empty and whitespace-only numbers are rejected before any intent is built.
        if (!StringUtils.isNotBlank(phoneNumber)) {
            throw new IllegalArgumentException("The specified phoneNumber must not be blank.");
        }

        Intent intent = PhoneNumberUtil.getCallIntent(phoneNumber);
        startActivity(context, intent, R.string.cd_sdk_phone_app);
    }

    /**
     * Opens the form to insert or edit a contact.
     *
     * @param context The context the contact insertion is launched in.
     * @param sdkEvent     Action event including the contact.
     */
    public static void saveContact(Context context, SdkEvent sdkEvent) {
        // The phone number is always added; name, address and website are added only when a
        // relevant contact is found.
        Intent saveIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        saveIntent.setType(Contacts.CONTENT_ITEM_TYPE);
        saveIntent.putExtra(ContactsContract.Intents.Insert.PHONE, sdkEvent.getRelevantPhoneNumber());
        RemoteContact remoteContact = getRelevantContact(sdkEvent);
        if (remoteContact != null) {
            saveIntent.putExtra(ContactsContract.Intents.Insert.NAME, remoteContact.getDisplayName());

            // Address and website are only copied for contacts from the partner directory.
            if (Constants.PARTNER_DIR.equals(remoteContact.getDirectory())) {
                String postalAddress = remoteContact.getDisplayAddress();
                if (StringUtils.isNotBlank(postalAddress)) {
                    saveIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, postalAddress);
                }

                ArrayList<ContentValues> contactData = new ArrayList<ContentValues>();
                if (remoteContact.getUri() != null) {
                    ContentValues websiteRow = new ContentValues();
                    websiteRow.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
                    websiteRow.put(Data.DATA1, remoteContact.getUri().toString());
                    contactData.add(websiteRow);
                }
                // The DATA extra is only set when at least one row was collected.
                if (!contactData.isEmpty()) {
                    saveIntent.putParcelableArrayListExtra(
                            ContactsContract.Intents.Insert.DATA,
                            contactData);
                }
            }
        }
        startActivity(context, saveIntent, R.string.cd_sdk_contacts_app);
    }

    /**
     * Opens the application's play store page.
     *
     * @param context The context to start the activity with.
     */
    public static void openPlayStorePage(Context context) {
        openBrowser(context, getPlayStorePageLink(context));
    }

    /**
     * Opens an email according to the given parameters.
     *
     * @param context The context used to start the activity.
     * @param address The receiver's e-mail address.
     * @param subject The subject (optional).
     * @param message The message (optional).
     */
    public static void openMailClient(Context context, String address, String subject,
                                      String message) {

        // Subject and body are appended percent-encoded; the first one present gets "?"
        // and the body gets "&" only after a subject.
        String mailtoUri = StringUtils.isNotBlank(address) ? "mailto:" + address : "mailto:";
        boolean hasSubject = StringUtils.isNotBlank(subject);
        if (hasSubject) {
            mailtoUri = mailtoUri + "?subject=" + Uri.encode(subject);
        }
        if (StringUtils.isNotBlank(message)) {
            mailtoUri = mailtoUri + (hasSubject ? "&body=" : "?body=") + Uri.encode(message);
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(mailtoUri));
        startActivity(context, intent, R.string.cd_sdk_mail_app);
    }

    /**
     * Opens the system's chooser for sharing a profile URL according to the category.
     *
     * @param context      A {@link Context} instance.
     * @param sdkEvent The event.
     */
    public static void shareProfileLink(Context context, SdkEvent sdkEvent) {
        RemoteContact remoteContact = getRelevantContact(sdkEvent);
        String message = null;

        // Spam overlay events always share a detail page link, even with no remote contact; other
        // categories share only when the contact has a profile URI.
        if (Category.POSTCALL_SPAM_OVERLAY.equals(sdkEvent.getCategory())) {
            message = buildProfileSharingMessage(
                    context,
                    R.string.cd_sdk_share_spam_profile_url_message,
                    CdWebUtils.determineDetailPageUri(
                            remoteContact,
                            sdkEvent.getPhoneNumber()
                    )
            );
        } else if (remoteContact != null && remoteContact.getProfileUri() != null) {
            message = buildProfileSharingMessage(
                    context,
                    R.string.cd_sdk_share_profile_url_message,
                    remoteContact.getProfileUri());
        }

        // When neither branch applies nothing is shared.
        if (message != null) {
            shareText(context, message);
        }
    }

    /**
     * Builds profile sharing message for social share.
     *
     * @param context      A {@link Context} instance.
     * @param messageResId The resource id of the respective string to format.
     * @param uri          The Uri to add in the message.
     * @return the message.
     */
    private static String buildProfileSharingMessage(Context context, int messageResId, Uri uri) {
        StringBuilder builder = new StringBuilder();
        // Message layout: header text, URI and service hint each on its own line.
        builder.append(context.getString(messageResId))
                .append("\n")
                .append(uri)
                .append("\n")
                .append(context.getString(
                        R.string.cd_sdk_service_hint,
                        context.getString(R.string.cd_sdk_partner_name)));
        return builder.toString();
    }

    /**
     * Opens the system's chooser for sharing the given text.
     *
     * @param context     The context to start the activity with.
     * @param textToShare The text to share.
     */
    public static void shareText(Context context, String textToShare) {
        Intent shareIntent = SdkEventHandler.prepareSharing(textToShare);
        // A chooser is shown, with no title, instead of sending straight to a default handler.
        startActivity(context, Intent.createChooser(shareIntent, null), R.string.cd_sdk_sharing_app);
    }

    /**
     * Opens the system's chooser for sharing the app.
     *
     * @param context The context to start the activity with.
     */
    public static void shareAppRecommendation(Context context) {
        String partnerName = context.getString(R.string.cd_sdk_partner_name);
        // The partner name fills two placeholders, followed by the store link.
        String appLink = context.getString(
                R.string.cd_sdk_app_recommendation_message,
                partnerName,
                partnerName,
                getPlayStorePageLink(context));

        shareText(context, appLink);
    }

    /**
     * Executes the given interface method for the relevant {@code RemoteContact} of the provided
     * {@code SdkEvent}.
     *
     * @param sdkEvent The event with information which rawContact was clicked.
     * @param handler An instance implementing {@link IRemoteContactHandler}.
     */
    private static void runForRelevantContact(SdkEvent sdkEvent, IRemoteContactHandler handler) {
        RemoteContact remoteContact = getRelevantContact(sdkEvent);
        if (remoteContact != null) {
            handler.run(remoteContact);

        } else {
            Logging.d(TAG, "No contact found");
        }
    }

    /**
     * Returns the relevant {@code RemoteContact} of the provided {@code SdkEvent}. If no
     * contact could be found, null is returned.
     *
     * @param sdkEvent The event with information which rawContact was clicked.
     * @return The relevant {@code RemoteContact}.
     */
    private static RemoteContact getRelevantContact(SdkEvent sdkEvent) {
        // Returns null when the list is missing or the index is past its end; a negative index
        // would still throw.
        if (sdkEvent.getRemoteContacts() != null
                && sdkEvent.getRemoteContacts().size() > sdkEvent.getContactIndex()) {
            return sdkEvent.getRemoteContacts().get(sdkEvent.getContactIndex());
        }

        return null;
    }

    /**
     * Creates an intent that shares text with the system's sharing handler.
     *
     * @param textToShare The text to share.
     * @return An intent with the action ACTION_SEND.
     */
    private static Intent prepareSharing(String textToShare) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        sharingIntent.setType("text/plain");

        return sharingIntent;
    }

    /**
     * Starts the activity with the specified intent.
     *
     * @param context          The context used to start the activity.
     * @param intent           The intent used to start the activity.
     * @param defAppNameResId  The default app name resource id.
     */
    private static void startActivity(Context context, Intent intent, int defAppNameResId) {
        // NEW_TASK is required because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // The toast names the kind of app that is missing, e.g. the browser or the dialer.
            Toast.makeText(
                    context,
                    context.getString(R.string.cd_sdk_missing_app_error,
                            context.getString(defAppNameResId)),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Returns the base URL for the FAQ site.
     *
     * @param context The context used to access the resources.
     * @return The base FAQ site URL.
     */
    private static String getFaqBaseLink(Context context) {
        // Pages live under base URL plus partner id plus "/", e.g. base + id + "/troubleshooting".
        return context.getString(R.string.cd_sdk_faq_base_url)
                + context.getString(R.string.cd_sdk_partner_id) + "/";
    }

    /**
     * Returns the Play Store link for the apps package.
     *
     * @param context The context used to access the package name to build the Play Store link.
     * @return The Play Store link.
     */
    private static Uri getPlayStorePageLink(Context context) {
        return Uri.parse(
                "http://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    /**
     * Callback that is run with the relevant {@link RemoteContact} of an event.
     */
    public interface IRemoteContactHandler {
        void run(RemoteContact remoteContact);
    }
}
