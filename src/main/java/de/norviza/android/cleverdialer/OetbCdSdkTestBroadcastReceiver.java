/*
 * Debug broadcast receiver that turns intent extras into an SdkEvent and passes it to
 * handleEventOetb. It also provides static helpers that turn an SdkEvent back into an adb
 * broadcast command using the extras onReceive reads. onReceive reads category, action, label and
 * index, falling back to defaults when they are absent. It configures SearchService from the
 * stored configuration and feeds each numbered number/raw pair into a DummiesLoader. A pair with a
 * raw is complete at once, while a pair with only a number starts a reverse search. When every
 * entry has a raw or an error, the loader callback builds RemoteContacts from the selected raws
 * and dispatches the event.
 */
package de.norviza.android.cleverdialer;

import android.content.Context;
import android.content.Intent;

import androidx.core.util.Consumer;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import de.norviza.android.activities.ActivityBase;
import de.norviza.android.data.QueryClientInfo;
import de.norviza.android.debug.ConfigurationsIntegration;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.libraries.utilities.Nullsafe;
import de.norviza.android.searchtools.SearchActions;
import de.norviza.android.tools.ToastTool;
import de.norviza.debug.StackString;
import de.cyrilin.app.androidlog.Log;
import de.mellalor.oetb_search.requests.support.CdTestRawReverseSearch;
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber;
import de.mellalor.search_service.SearchService;
import de.evlavo.cdand.model.PhoneNumber;
import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.model.event.Action;
import de.evlavo.cdand.sdk.model.event.Category;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.model.event.RawEvent;
import de.evlavo.cdand.sdk.model.event.SdkEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OetbCdSdkTestBroadcastReceiver extends OetbCdSdkBroadcastReceiver {
    public static final String TAG = OetbCdSdkTestBroadcastReceiver.class.getSimpleName();

    /**
     * asAdbCommand leaves out category, action and label when they equal these defaults, because
     * onReceive substitutes the same values when those extras are missing.
     */
    public static final Category defaultCategory = Category.POSTCALL_OVERLAY;
    public static final Action defaultAction = Action.CLICK;
    public static final Label defaultLabel = Label.PROFILE;
    /**
     * The reluctant group captures the text of the first te element only; for example "<te>+49 30
     * 12</te>" yields "+49 30 12".
     */
    public static final Pattern phoneFinder = Pattern.compile("<te>(.*?)</te>");

    /**
     * Index 0 is skipped because onReceive's getIntExtra already defaults to 0.
     */
    public static void asAdbCommand(StringBuilder output, final SdkEvent sdkEvent) {
        output.append("adb shell am broadcast -a de.norviza.android.CD_TEST -p de.norviza.android");
        if (sdkEvent.getContactIndex() > 0) {
            output.append(" -e index ").append(sdkEvent.getContactIndex());
        }
        if (sdkEvent.getCategory() != defaultCategory) {
            output.append(" -e category ").append(sdkEvent.getCategory());
        }
        if (sdkEvent.getAction() != defaultAction) {
            output.append(" -e action ").append(sdkEvent.getAction());
        }
        if (sdkEvent.getLabel() != defaultLabel) {
            output.append(" -e label ").append(sdkEvent.getLabel());
        }

        // One Matcher is created on empty input and reset for each contact, so no new Matcher is
        // built per contact.
        Matcher matcher = phoneFinder.matcher("");
        appendContactAdbArg(output, matcher, sdkEvent.getRawContacts());
    }

    /**
     * Each contact's position becomes its suffix, so the first contact writes number_0 or raw_0.
     * The counter also advances for empty contacts, which write nothing.
     */
    public static void appendContactAdbArg(StringBuilder output, Matcher matcher, List<String> rawContacts) {
        int i = 0;
        for (String rawContact : rawContacts) {
            appendContactAdbArg(output, matcher, rawContact, "number_" + i, "raw_" + i);
            ++i;
        }
    }

    /**
     * A null or empty raw adds nothing. A raw containing a te element is reduced to its digits
     * under nameNumber; otherwise the whole raw is single-quoted under nameRaw, with each of the
     * characters \ < > ? ^ | & [ ] prefixed by ^ (so "a<b" becomes "a^<b") and quotes
     * backslash-escaped.
     */
    public static void appendContactAdbArg(StringBuilder output, Matcher matcher, String rawContact, String nameNumber, String nameRaw) {
        if (Nullsafe.isEmpty(rawContact)) {
            return;
        }
        matcher.reset(rawContact);
        if (matcher.find()) {
            String phoneNumber = matcher.group(1);
            // Every non-digit is removed, so "+49 (30) 12" becomes "493012".
            phoneNumber = phoneNumber.replaceAll("\\D", "");
            output.append(" -e ").append(nameNumber).append(" ").append(phoneNumber);
        } else {
            // escape shell metacharacters and quotes so the raw xml survives as a single argument
            output.append(" -e ").append(nameRaw).append(" '").append(
                    rawContact
                            .replaceAll("([\\\\<>?^|&\\]\\[])", "^$1")
                            .replaceAll("\\s", " ")
                            .replaceAll("(['\"])", "\\\\$1")
            ).append("'");
        }
    }

    /**
     * Enum extras must match a constant name exactly, because valueOf throws on any other text. A
     * missing extra selects the default instead.
     */
    @Override public void onReceive(final Context context, final Intent intent) {
        Log.debug(TAG, "receiving intent.getAction()={} intent.getCategories()={} intent.getComponent()={} data:",
                intent.getAction(), intent.getCategories(), intent.getComponent(), intent.getData(),
                StackString.lazyPrettyBundle(intent::getExtras));
        Category category = Nullsafe.applyNullable(intent.getStringExtra("category"), defaultCategory, Category::valueOf);
        Action action = Nullsafe.applyNullable(intent.getStringExtra("action"), defaultAction, Action::valueOf);
        Label label = Nullsafe.applyNullable(intent.getStringExtra("label"), defaultLabel, Label::valueOf);
        final int contactIndex = intent.getIntExtra("index", 0);

        // The state is read once and used both to configure SearchService before any search starts
        // and to supply the saved dummies used as fallbacks.
        final ConfigurationsModel.State state = ConfigurationsIntegration.read(context);
        SearchService.configure(state);
        // The callback receives the selected raws in the order the entries were added. Each raw is
        // parsed as a Subscriber, whose phone and id become the RemoteContact's number and id.
        DummiesLoader loader = new DummiesLoader(list -> {
            RawEvent rawEvent = new RawEvent(category, action, label);
            ArrayList<RemoteContact> contacts = new ArrayList<>(Lists.transform(list, raw -> {
                RemoteContact contact = new RemoteContact();
                Subscriber subscriber = new Subscriber(raw);
                PhoneNumber number = new PhoneNumber();
                number.setNumber(subscriber.get_phone());
                contact.setPhoneNumber(number);
                contact.setId(subscriber.get_id());
                return contact;
            }));
            rawEvent.setContactIndex(contactIndex);
            // The raw strings are passed along next to the contacts built from them.
            SdkEvent sdkEvent = new SdkEvent(rawEvent, rawEvent.getPhoneNumber(), contacts, list);
            handleEventOetb(context, sdkEvent);
        });
        // With no saved dummies this is an empty list; otherwise it holds each saved entry's
        // loaded raw, or its fallback when nothing was loaded.
        List<String> savedDummyRaws = Nullsafe.applyNullable(state.getCleverDialerDummies(), ImmutableList.of(), (savedLoader) ->
                savedLoader == null
                        ? ImmutableList.of()
                        : new ArrayList<>(Lists.transform(savedLoader.list, DummiesLoader.LoadingDummyRaw::getSelectedRaw)));
        // Reads number_0/raw_0, number_1/raw_1 and so on, and stops at the first index with
        // neither extra. Only for index 0 do the unsuffixed "number" and "raw" extras also count.
        // For example, extras number_0 and raw_1 give two entries and end the loop at index 2.
        int i = 0;
        while (true) {
            String number = intent.getStringExtra("number_" + i);
            if (i == 0 && number == null) {
                number = intent.getStringExtra("number");
            }
            String raw = intent.getStringExtra("raw_" + i);
            if (i == 0 && raw == null) {
                raw = intent.getStringExtra("raw");
            }
            if (number == null && raw == null) {
                break;
            }
            // Every entry gets the same fallback: the saved raw at contactIndex when the saved
            // list is long enough, otherwise null.
            loader.add(number, raw, savedDummyRaws.size() > contactIndex ? savedDummyRaws.get(contactIndex) : null, context);
            ++i;
        }
        // With no entries nothing is dispatched. If every entry came with a raw, this call runs
        // the callback synchronously; otherwise the callback of a finishing search triggers it.
        if (!loader.list.isEmpty()) {
            loader.checkLoaded();
        }
    }

    /**
     * Collects raws for a list of numbers, some of them given directly and some fetched by search.
     * It calls onLoaded once checkLoaded finds every entry finished.
     */
    public static class DummiesLoader {
        public final List<LoadingDummyRaw> list = new ArrayList<>();
        public final Consumer<List<String>> onLoaded;

        /**
         * An inner, non-static class, so a search callback can reach the enclosing loader's
         * checkLoaded.
         */
        public class LoadingDummyRaw {
            public final int index;
            public String number;
            public final String fallback;
            public String loaded;
            public Throwable orError;

            /**
             * A loaded raw takes precedence; after a failed search this returns the fallback,
             * which may be null.
             */
            public String getSelectedRaw() {
                return loaded != null
                        ? loaded
                        : fallback;
            }

            /**
             * A non-blank raw completes the entry at once without a search; completion is then
             * checked once all entries have been added, or when a searching entry finishes later.
             */
            public LoadingDummyRaw(int index, String number, String loaded, String fallback, Context context) {
                this.index = index;
                this.fallback = fallback;
                if (Nullsafe.hasText(loaded)) {
                    this.loaded = loaded;
                } else {
                    // adbArg is used only in the toast texts, so the user can see which option to
                    // repeat.
                    String adbArg = " -e number " + number;
                    CdTestRawReverseSearch search = new CdTestRawReverseSearch(ActivityBase.getAppVersion(context), number);
                    ToastTool.INSTANCE.showToast(number + " wird geladen" + adbArg, context);
                    // Any response that is not a RawResult, or a RawResult whose raw is null, sets
                    // orError; the callback's error is used if present, otherwise a
                    // RuntimeException naming the status. checkLoaded runs on every path, so a
                    // failed entry still counts as finished.
                    SearchActions.withProgress.startSearch(QueryClientInfo.empty, search, context, ((query, result, response, status, error) -> {
                        if (!(response instanceof CdTestRawReverseSearch.RawResult)) {
                            ToastTool.INSTANCE.showToast(number + " konnte nicht geladen werden " + adbArg + response + " wegen " + status, context);
                            this.orError = error != null ? error : new RuntimeException("failed:" + status);
                        } else {
                            CdTestRawReverseSearch.RawResult rawResult = (CdTestRawReverseSearch.RawResult) response;
                            if (rawResult.raw == null) {
                                ToastTool.INSTANCE.showToast(number + " konnte nicht geladen werden, fallback für " + adbArg + rawResult.exception, context);
                                this.orError = error != null ? error : new RuntimeException("failed:" + status);
                            } else {
                                ToastTool.INSTANCE.showToast(number + " reverse xml geladen " + adbArg, context);
                                this.loaded = rawResult.raw;
                            }
                        }
                        checkLoaded();
                    }));
                }
            }

            /**
             * An entry is finished once it has either a loaded raw or an error.
             */
            public boolean isFinished() {
                return loaded != null || orError != null;
            }

            @Override public String toString() {
                return MoreObjects.toStringHelper(this)
                        .add("index", index)
                        .add("number", number)
                        .add("fallback", fallback)
                        .add("loaded", loaded)
                        .add("orError", orError)
                        .toString();
            }
        }

        public DummiesLoader(Consumer<List<String>> onLoaded) {
            this.onLoaded = onLoaded;
        }
        /**
         * The index is the list size before the add, so entries are numbered 0, 1, 2 in addition
         * order.
         */
        public void add(String number, String raw, String fallback, Context context) {
            list.add(new LoadingDummyRaw(list.size(), number, raw, fallback, context));
        }

        /**
         * Returns at the first unfinished entry. Only when all entries are finished does it hand
         * onLoaded a new list of the selected raws.
         */
        public void checkLoaded() {
            for (LoadingDummyRaw loader : list) {
                if (!loader.isFinished()) {
                    return;
                }
            }
            onLoaded.accept(new ArrayList<>(Lists.transform(list, LoadingDummyRaw::getSelectedRaw)));
        }

        /**
         * Same mapping as the one given to onLoaded, but computed now without waiting for any
         * search to finish.
         */
        public List<String> getRawList() {
            return new ArrayList<>(Lists.transform(list, LoadingDummyRaw::getSelectedRaw));
        }
    }
}
