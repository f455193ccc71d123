/*
 * Receives broadcast intents from the call-overlay SDK, turns the serialized RawEvent extra into
 * an SdkEvent and records tracking page views or actions for it, sometimes launching the app,
 * before handing the intent to the superclass's onReceive. The contact strings an event carries
 * are parsed into Subscriber objects, either as JSON or as XML entry strings. These are wrapped in
 * SubscriberHitList instances so that the save and address callbacks can open the details screen
 * at the right item. The search service must be configured before hit lists are built; onReceive
 * does this, and getRawAsAlternativesHitlist repeats it when it is still missing. When an event
 * has no contacts, applyFallback substitutes dummy contacts from the configuration.
 */
package de.norviza.android.cleverdialer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;

import de.norviza.android.activities.HomeActivity;
import de.norviza.android.activities.WebViewActivity;
import de.norviza.android.activities.smartphone.DetailsActivityPhone;
import de.norviza.android.activities.tablet.DetailsActivityTablet;
import de.norviza.android.application.Query;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitItemBase;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hitlists.SubscriberHitList;
import de.norviza.android.debug.ConfigurationsIntegration;
import de.norviza.android.fragments.DetailsFragment;
import de.norviza.android.libraries.tracking.AgofTracking;
import de.norviza.android.libraries.tracking.WipeBase;
import de.norviza.android.libraries.tracking.ZensusTracking;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.norviza.android.localtops.EDDatasource;
import de.norviza.android.searchtools.SearchCollection;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.ToastTool;
import de.norviza.android.tracking.Wipe;
import de.norviza.debug.StackString;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.app.androidlog.LogSupport;
import de.cyrilin.localtops.client.JSON;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.mellalor.oetb_search.results.NormalSearchResult;
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber;
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberType;
import de.mellalor.search_service.SearchService;
import de.mellalor.xml_accessor.XmlNode;
import de.evlavo.cdand.sdk.controller.receiver.AbstractCdSdkBroadcastReceiver;
import de.evlavo.cdand.sdk.model.event.Action;
import de.evlavo.cdand.sdk.model.event.Category;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.model.event.RawEvent;
import de.evlavo.cdand.sdk.model.event.SdkEvent;
import de.evlavo.cdand.sdk.model.event.SdkEventHandler;
import de.evlavo.cdand.sdk.model.event.SdkEventMapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OetbCdSdkBroadcastReceiver extends AbstractCdSdkBroadcastReceiver {

    public static final String TAG = "OetbCdSdkBroadcastReceiver";

    @Override
    public void onReceive(Context context, final Intent intent) {
        // A null intent returns before logging and before the superclass sees it.
        if (intent == null) {
            return;
        }
        // The extras are passed as a method reference, so getExtras is not called here but only
        // when the argument is evaluated.
        Log.debug(TAG, "receiving action:{} cats:{} comp:{} data:{}",
            intent.getAction(),
            intent.getCategories(),
            intent.getComponent(),
            intent.getData(),
            StackString.lazyPrettyBundle(intent::getExtras));
        // Only intents with an action are mapped and handled here, but every non-null intent still
        // reaches super.onReceive below; the search service is configured first so that parsing
        // during handling finds SearchService.current set.
        if (intent.getAction() != null) {
            SearchService.configure(ConfigurationsIntegration.read(context));
            // The extra stored under this key must be a RawEvent, otherwise the cast throws a
            // ClassCastException.
            SdkEvent sdkEvent = SdkEventMapper.map((RawEvent) intent.getSerializableExtra("EXTRA_DATA_EVENT"));
            handleEventOetb(context, sdkEvent);
        }
        super.onReceive(context, intent);
    }

    /**
     * Takes the contact string at the event's contact index, parses it as JSON and wraps it in a
     * one-element hit list that starts detail tracking at position 0. Returns null when the list
     * is null, the index is out of range (for example index 3 with two contacts), the string has
     * no text or parsing fails.
     */
    public final SubscriberHitList getRawAsSingleHitlist(SdkEvent event, List<String> context_contacts, Context context, Log.LazyString information) {
		String rawData = Nullsafe.applyNullable(context_contacts, null, contacts -> {
			final int contactIndex = event.getContactIndex();
			return (contacts != null && contactIndex >= 0 && contactIndex < contacts.size()) ? contacts.get(contactIndex) : null;
		});

		if (!StringFormatTool.hasText(rawData)) {
			return null;
		}

		Subscriber item = parseItemWithRawContact(rawData);
		if (item != null) {
			List<Subscriber> xmlItems = new ArrayList<>();
			xmlItems.add(item);

			// With a single subscriber the hit always sits at position 0, which is why tracking
			// starts at 0 and not at the event's index.
			SubscriberHitList h = new SubscriberHitList(xmlItems, Query.LocalQuery.localQuery());
			SearchCollection.startDetailToTrackFirstCategory(h, 0, context);
			return h;
		}
		return null;
    }

    /**
     * Index 0 goes through the JSON single-item path; any other index parses every contact as an
     * XML entry and returns the hit at that index, so the list's order must match the SDK's
     * contact order.
     */
    public final HitItem.WithSubscriber getRawAsAlternativesHitlist(SdkEvent event, List<String> context_contacts, Context context, Log.LazyString information) { // Note: may be called when the receiver is not properly initialized yet
		if (context_contacts == null) {
			return null;
		}
		// Configures the search service on demand and gives up with null when configuration still
		// leaves SearchService.current unset.
		if (SearchService.current == null) {
			SearchService.configure(ConfigurationsIntegration.read(context));
			if (SearchService.current == null) {
				Log.error("could not set up search service for retrieving backend hit data");
				return null;
			}
		}
		final int contactIndex = event.getContactIndex();
		if (contactIndex == 0) {
			HitListBase l = getRawAsSingleHitlist(event, context_contacts, context, information);
			if (l == null) {
				return null;
			}
			// The hit at position 0 of the single-item list is returned as the subscriber hit for
			// the main contact.
			return (HitItem.WithSubscriber) l.getByIndex(0);
		} else {
			// Lists.transform is a lazy view; copying it into an ArrayList parses each string
			// once. Strings that fail to parse become null entries and keep their positions, so
			// contactIndex still points at the intended contact.
			List<Subscriber> xmlItems = new ArrayList<>(Lists.transform(context_contacts, raw -> parseItemWithRawContact(raw, XmlNode.Root.of(Conspicuity.ContextEnum.STARTSEITE, EDDatasource.of("", Conspicuity.InterfaceEnum.SYSTEM), information))));

			SubscriberHitList h = new SubscriberHitList(xmlItems, Query.LocalQuery.localQuery());
			// Detail tracking starts at the event's index rather than at 0, matching the entry
			// returned below.
			SearchCollection.startDetailToTrackFirstCategory(h, contactIndex, context);
			return (HitItem.WithSubscriber) h.getByIndex(contactIndex);
		}
    }

    /**
     * Formats the raw contact into an XML entry string, parses it as a search result under the
     * given root and returns its first subscriber; a null along the way or an empty subscriber
     * list yields null.
     */
    public final Subscriber parseItemWithRawContact(String rawContact, final XmlNode.Root root) {
        try {
			String xml = HomeActivity.formatEntryString(rawContact);
            return new NormalSearchResult(xml, root).get_subscribers().get(0);
        } catch (NullPointerException | IndexOutOfBoundsException ignore) {
            return null;
        }
    }

    /**
     * Deserializes the raw contact as JSON into a Subscriber; any exception is printed and null
     * returned.
     */
    public static Subscriber parseItemWithRawContact(String rawContact) {
        JSON json = new JSON();
		// The anonymous TypeToken subclass captures Subscriber as the target type for
		// deserialization.
		Type type = new TypeToken<Subscriber>() {}.getType();
        try {
            return json.deserialize(rawContact, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A click with a label takes the action branch, and a non-click event with a label other than
     * NO_DETAILS, LOCAL_KNOWN or NO_CONNECTION and a known category takes the page-view branch.
     * Everything else, including a click without a label, is only logged.
     */
    public void handleEventOetb(Context context, SdkEvent sdkEvent) {

        Category category = sdkEvent.getCategory();
        Label label = sdkEvent.getLabel();
        Action action = sdkEvent.getAction();
        Log.debug(TAG, "C:{} |A:{} |L:{}", category, action, label, StackString.lazyPrettyGson(sdkEvent));
        // Logs a command line that re-sends this event through the test receiver, for reproducing
        // it by hand.
        Log.debug(TAG, "simulate with\n {}", Log.append(ab -> OetbCdSdkTestBroadcastReceiver.asAdbCommand(ab, sdkEvent)));
        // The contacts may be the fallback dummies instead of the event's own data.
        List<String> contexts = applyFallback(context, sdkEvent);

		if (label != null && action == Action.CLICK) {
			Log.info("WIPE", "CD CLICK");
			// This category-specific switch runs before the general label switch below, so a
			// SETTINGS click on a postcall overlay records both CD_Postcall_Details and CD_Menü
			// and also opens the settings screen.
			if (category == Category.POSTCALL_OVERLAY || category == Category.POSTCALL_ALTERNATIVES_OVERLAY) {
				switch (label) {
					case PROFILE:
						WipeBase.action("CD_Postcall_Profil öffnen");
						// The package manager returns null when no launch intent exists for the
						// package, in which case nothing is started.
						Intent intentDetail = context.getPackageManager().getLaunchIntentForPackage("de.norviza.android");
						if (intentDetail != null) {
							intentDetail.putExtra("skipsplash", true);
							// Passes the contact string at the event's index to the launched app;
							// it is null when no contact list is available.
							intentDetail.putExtra("cleverdialer_contact", Nullsafe.<List<String>, String>applyNullable(contexts, null, contacts -> contacts.get(sdkEvent.getContactIndex())));
							startActivity(context, intentDetail, false);
						}
						break;
					case SAVE:
						WipeBase.action("CD_Postcall_speichern");
						break;

					case SETTINGS:
						WipeBase.action("CD_Postcall_Details");
						break;
				}
			}
			if (category == Category.POSTCALL_ALTERNATIVES_OVERLAY) {
				// Contact index 0 and indexes 1 to 3 each record their own action name; higher
				// indexes record nothing.
				switch (sdkEvent.getContactIndex()) {
					case 0:
						WipeBase.action("CD_Postcall_Call-Redial");
						break;
					case 1:
						WipeBase.action("CD_Postcall_Call_Alternative 1");
						break;
					case 2:
						WipeBase.action("CD_Postcall_Call_Alternative 2");
						break;
					case 3:
						WipeBase.action("CD_Postcall_Call_Alternative 3");
						break;
				}
			}

			// This label switch applies to clicks in every category, not only the postcall
			// overlays.
			switch (label) {
            case SETTINGS:
				WipeBase.action("CD_Menü");
                CdSupport.startSettingsActivity(context);

               	break;
            case RATE:
				// RATE launches the app like PROFILE does but passes the contact under a separate
				// extra key.
				Intent intentWeb = context.getPackageManager().getLaunchIntentForPackage("de.norviza.android");
				if (intentWeb != null) {
					intentWeb.putExtra("skipsplash", true);
					intentWeb.putExtra("cleverdialer_rating", Nullsafe.<List<String>, String>applyNullable(contexts, null, contacts -> contacts.get(sdkEvent.getContactIndex())));
					startActivity(context, intentWeb, false);
				}
                break;
        }
        } else if (category != null && label != null && label != Label.NO_DETAILS && label != Label.LOCAL_KNOWN && label != Label.NO_CONNECTION) {
			Log.info("WIPE", "CD VIEW");
			// track a view
            if (category == Category.PRECALL_OVERLAY && label != Label.SUPPRESSED_NUM) {
            	WipeBase.page("CD_Precall");
				ZensusTracking.INSTANCE.onCleverDialerPageOpened();
				AgofTracking.onCleverDialerPageOpened();
                // The hit is only looked up to classify the subscriber; a null hit from missing or
                // unparsable contacts skips the page attribute.
                HitItemBase hitItem = getRawAsAlternativesHitlist(sdkEvent, contexts, context, LogSupport.lazyFormat("Cleverdialer event", label, category, action));
				Subscriber item = Nullsafe.applyNullable(hitItem, null, hit -> (Subscriber) hit.getRaw());
                if (item != null) {
                    SubscriberType type = item.get_type();
                    // Only PRIVATE, BUSINESS and AUTHORITY set an attribute; any other type leaves
                    // the page without one.
                    if (type == SubscriberType.PRIVATE) {
                    	WipeBase.setCustomPageAttribute("CD_Precall", "CD_Precall_Private");
                    } else if (type == SubscriberType.BUSINESS) {
						WipeBase.setCustomPageAttribute("CD_Precall", "CD_Precall_Business");
                    } else if (type == SubscriberType.AUTHORITY) {
						WipeBase.setCustomPageAttribute("CD_Precall", "CD_Precall_Autohority");
                    }
                }
            } else if (category == Category.POSTCALL_OVERLAY) {
            	WipeBase.page("CD_Postcall");
				ZensusTracking.INSTANCE.onCleverDialerPageOpened();
				AgofTracking.onCleverDialerPageOpened();
                HitItemBase hitItem = getRawAsAlternativesHitlist(sdkEvent, contexts, context, LogSupport.lazyFormat("Cleverdialer event", label, category, action));
				Subscriber item = Nullsafe.applyNullable(hitItem, null, hit -> (Subscriber) hit.getRaw());
                if (item != null) {
                    SubscriberType type = item.get_type();
                    if (type == SubscriberType.PRIVATE) {
                    	WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_Private");
                    } else if (type == SubscriberType.BUSINESS) {
						WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_Business");
                    } else if (type == SubscriberType.AUTHORITY) {
						WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_Autohority");
                    }
					// These checks are independent, so a subscriber with email, website, reviews
					// and logos gets all four attributes on the same page.
					if (StringFormatTool.hasText(item.get_email_address())) {
						WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_eMail");
					}
					if (StringFormatTool.hasText(item.get_web_site_url())) {
						WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_Web");
					}
					if (item.get_reviews() != null && item.get_reviews().get_count() > 0) {
						WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_Bewertungen");
					}
					if (item.get_logos().size() > 0) {
						WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_Bilder");
					}
                }
            } else if (category == Category.PRECALL_SPAM_OVERLAY && label != Label.SUPPRESSED_NUM) {
            	WipeBase.page("CD_Precall");
				ZensusTracking.INSTANCE.onCleverDialerPageOpened();
				AgofTracking.onCleverDialerPageOpened();
            	WipeBase.setCustomPageAttribute("CD_Precall", "CD_Precall_Spam");
            } else if (category == Category.POSTCALL_SPAM_OVERLAY) {
            	WipeBase.page("CD_Postcall");
				ZensusTracking.INSTANCE.onCleverDialerPageOpened();
				AgofTracking.onCleverDialerPageOpened();
            	WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_Spam");
            } else if (category == Category.POSTCALL_ALTERNATIVES_OVERLAY) {
            	WipeBase.page("CD_Postcall");
				ZensusTracking.INSTANCE.onCleverDialerPageOpened();
				AgofTracking.onCleverDialerPageOpened();
            	WipeBase.setCustomPageAttribute("CD_Postcall", "CD_Postcall_Alternativen");

                // A single root is shared by every alternative parsed here, whereas
                // getRawAsAlternativesHitlist builds a new root per contact.
                XmlNode.Root root = XmlNode.Root.of(Conspicuity.ContextEnum.STARTSEITE, EDDatasource.of("", Conspicuity.InterfaceEnum.SYSTEM), LogSupport.lazyFormat("Cleverdialer event", label, category, action));
                // The parsed list is copied so each contact is parsed once; entries that fail to
                // parse remain as null in the tracked list.
                Wipe.trackCdPostcallAlternatives("CD_Postcall_Alternativen", new ArrayList<>(Lists.transform(Nullsafe.iterableWithoutNulls(contexts), raw -> raw == null ? null : parseItemWithRawContact(raw, root))));
            }
		} else {
			Log.info("WIPE", "CD Others...");
		}
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a broadcast receiver's context is not an activity.
     * Unless searchActivity is true, CLEAR_TASK also replaces the app's existing task, so the
     * launched screen starts with a fresh back stack.
     */
    public final void startActivity(Context context, Intent intent, boolean searchActivity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!searchActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void onAppReviewClicked(Context context, SdkEvent sdkEvent) {
    	// ignore
    }

    @Override
    public void onFeedbackClicked(Context context, SdkEvent sdkEvent) {
    	// ignore
	}

    @Override
    public void onInfoLinkClicked(Context context, SdkEvent sdkEvent) {
    	// The ACTIVATION label opens the fixed info page in the in-app web view and keeps the
    	// existing task; other labels use the SDK's default info-link handling.
    	if (sdkEvent.getLabel() == Label.ACTIVATION) {
    		Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("Url", "https://www.directory.example/anruf-erkennung/");
			startActivity(context, intent, true);
		} else {
			SdkEventHandler.openInfoLink(context, sdkEvent);
		}
    }

    @Override
    public void onMoreAlternativesClicked(Context context, SdkEvent sdkEvent) {
    	// ignore
	}

    @Override
    public void onPhoneReceiverClicked(Context context, SdkEvent sdkEvent) {
        // The superclass handling runs first, then the dialer opens with the event's phone number.
        super.onPhoneReceiverClicked(context, sdkEvent);
        SdkEventHandler.openDialer(context, sdkEvent.getPhoneNumber());
    }

    @Override
    public void onTroubleshootingClicked(Context context, SdkEvent sdkEvent) {
        SdkEventHandler.openTroubleshootingLink(context);
    }

    @Override
    public void onRateClicked(Context context, SdkEvent sdkEvent) {
    	// ignore
    }

    @Override
    public void onUsageAccepted(Context context, SdkEvent sdkEvent) {
    	// ignore
    }

    @Override
    public void onSettingsClicked(Context context, SdkEvent sdkEvent) {
    	// ignore
    }

    @Override
    public void onSaveClicked(Context context, SdkEvent sdkEvent) {
        List<String> contexts = applyFallback(context, sdkEvent);

        // When no hit can be built from the contacts, saving falls back to the SDK's own contact
        // saving with the raw event.
        HitItemBase xmlItem = getRawAsAlternativesHitlist(sdkEvent, contexts, context, LogSupport.lazyFormat("Cleverdialer event", sdkEvent.getLabel(), sdkEvent.getCategory(), sdkEvent.getAction()));
        if (xmlItem == null) {
            SdkEventHandler.saveContact(context, sdkEvent);
            return;
        }

        // The hit list and absolute index let the details screen show the item within its list,
        // and the start action asks it to save the contact at once.
        Bundle detailBundle = BundleHelper.getDetailBundle((SubscriberHitList) xmlItem.getHitlist(), xmlItem.getAbsoluteIndex(), null);
        detailBundle.putSerializable(DetailsFragment.StartAction.BUNDLE_KEY, DetailsFragment.StartAction.saveContact);

        Intent intent = DeviceInfo.isTablet(context)
                ? new Intent(context, DetailsActivityTablet.class)
                : new Intent(context, DetailsActivityPhone.class);
        // replaceExtras makes the detail bundle the intent's only extras.
        intent.replaceExtras(detailBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    public void onAddressClicked(Context context, SdkEvent sdkEvent) {
		List<String> contexts = applyFallback(context, sdkEvent);

		// As in onSaveClicked, a missing hit falls back to saving the contact through the SDK
		// rather than showing an address.
		HitItemBase xmlItem = getRawAsAlternativesHitlist(sdkEvent, contexts, context, LogSupport.lazyFormat("Cleverdialer event", sdkEvent.getLabel(), sdkEvent.getCategory(), sdkEvent.getAction()));
        if (xmlItem == null) {
            SdkEventHandler.saveContact(context, sdkEvent);
            return;
        }

        Bundle detailBundle = BundleHelper.getDetailBundle((SubscriberHitList) xmlItem.getHitlist(), xmlItem.getAbsoluteIndex(), null);
        Intent intent;
        // Only the phone layout gets the showMap start action; on a tablet the details screen
        // opens without a start action.
        if ( DeviceInfo.isTablet(context)) {
            intent = new Intent(context, DetailsActivityTablet.class);
        } else {
            detailBundle.putSerializable(DetailsFragment.StartAction.BUNDLE_KEY, DetailsFragment.StartAction.showMap);
            intent = new Intent(context, DetailsActivityPhone.class);
        }
        intent.replaceExtras(detailBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    public void onWebsiteClicked(Context context, SdkEvent sdkEvent) {
        SdkEventHandler.openWebsite(context, sdkEvent);
    }

    @Override
    public void onBookingClicked(Context context, SdkEvent sdkEvent) {
        SdkEventHandler.openBookingLink(context, sdkEvent);
    }

    @Override
    public void onProfileClicked(Context context, SdkEvent sdkEvent) {
    }

	/**
	 * Returns the event's raw contacts when present; otherwise it loads the dummy contacts from
	 * the configuration, shows a toast and pads the list until the contact index fits. It returns
	 * null when there are no dummies.
	 */
	public final List<String> applyFallback(Context context, SdkEvent sdkEvent) {
		List<String> contexts = sdkEvent.getRawContacts();
		if (contexts != null) {
			return contexts;
		}
		final List<String> list = Nullsafe
				.applyNullable(ConfigurationsIntegration.read(context).getCleverDialerDummies(), null, OetbCdSdkTestBroadcastReceiver.DummiesLoader::getRawList);
		if (list != null && list.size() > 0) {
			final int contactIndex = sdkEvent.getContactIndex();
			// For example, index 2 with three dummies gives "falling back for alternative:2 of 3".
			String message = "falling back for " + (contactIndex == 0 ? "main" : "alternative:" + contactIndex + " of " + list.size());
			ToastTool.INSTANCE.showToast(message, context);
			Log.info(TAG, "CD raw data is null, {}", message, list);
			// A list already longer than the index is returned as it is.
			if (list.size() > contactIndex) {
				return list;
			} else {
				List<String> w = new ArrayList<>(list);
				// The whole list is appended repeatedly, so with two dummies and index 3 the copy
				// grows from 2 to 4 entries and index 3 maps to the second dummy.
				while (w.size() <= contactIndex) {
					w.addAll(list);
				}
				return w;
			}
		}
		return null;
	}
}
