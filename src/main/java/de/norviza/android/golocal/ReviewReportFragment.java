/*
 * Lets the user report a review as spam through a form with two choice spinners, a free-text field
 * and, when nobody is logged in, an email field. The report-who and report-why choices are fetched
 * from the golocal SDK in the background and fed into MapAdapter instances. Until the user picks
 * an entry, these adapters show a hint or a loading text. Every text edit and spinner pick re-runs
 * hasAllRequired to enable the send button. A successful send sets done, and updateView then swaps
 * the input group for a thank-you group. A footer shows the logged-in user with a confirmed
 * logout.
 */
package de.norviza.android.golocal;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.tracking.Wipe;
import de.norviza.android.libraries.userplatform.GolocalContentType;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.cyrilin.app.golocalsdk.exceptions.ReportSpamNoEntryException;
import de.cyrilin.app.guihelper.dialog.CustomDialogFragment;
import de.cyrilin.app.guihelper.dialog.DialogData;
import de.cyrilin.app.guihelper.dialog.SimpleDialogs;
import de.cyrilin.app.guihelper.views.SpinnerWithSameItemClick;
import de.melrorex.tracking.mobile.android.EventHandle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReviewReportFragment extends BaseFragment {

    public static final String TAG = "ReviewReportFragment";

    /**
     * Becomes true after a successful send. Because the instance is retained, the thank-you view
     * survives configuration changes.
     */
    private boolean done = false;

    /**
     * The text field that most recently gained focus, used to hide the soft keyboard.
     */
    private TextView lastEdited;
    private String reviewId;
    private EditText emailText;
    private View   emailDeco;
    private Button button;
    private EditText reportText;
    private Spinner who;
    private Spinner why;
    private EventHandle eventHandle;
    private ViewGroup inputGroup;
    private ViewGroup outputGroup;
    /**
     * Built in onCreateView from the item and rating, and attached to every detail tracking action
     * here.
     */
    Wipe.DetailTrackItem trackItem;

    public ReviewReportFragment() {
        // setRetainInstance(true) keeps this instance, and fields like done, across configuration
        // changes. onCreateView still runs again and rebuilds the views.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The review id is stored as the bundle's single string, as written by bundleForRatingId.
        reviewId = bundleToRatingId(arguments);
        HitItem item = BundleHelper.getHitItem(arguments);
        int rating = BundleHelper.getSingleInteger(arguments);
        trackItem = new Wipe.DetailTrackItem(item, rating);

        GolocalSdk sdk = GolocalHelper.haveGolocal(getContext());
        // An empty user name becomes null, so the checks below only need to test for null.
        String loggedInUser = nullOrNonempty(sdk.getUserName());
        eventHandle = Wipe.page("Bewertung melden");
        if (loggedInUser != null) {
            Wipe.setCustomPageAttribute(eventHandle, "Bewertung melden_User");
        } else {
            Wipe.setCustomPageAttribute(eventHandle, "Bewertung melden_User nicht angemeldet");
        }

        mainView = layoutInflater.inflate(R.layout.fragment_reviewreport, null);
        inputGroup = (ViewGroup) mainView.findViewById(R.id.inputgroup);
        outputGroup = (ViewGroup) mainView.findViewById(R.id.outputgroup);

        reportText = (EditText) inputGroup.findViewById(R.id.reportText);
        emailText = (EditText) inputGroup.findViewById(R.id.reportEmail);
        emailDeco = inputGroup.findViewById(R.id.reportEmailDecoration);
        button = (Button) inputGroup.findViewById(R.id.detailreview_review_button);
        who = (Spinner) inputGroup.findViewById(R.id.spReportWho);
        why = (Spinner) inputGroup.findViewById(R.id.spReportWhy);
        // Each adapter installs itself on its spinner in its constructor, so the spinners show the
        // loading hint straight away.
        final MapAdapter whyAdapter = new MapAdapter(getString(R.string.report_why_hint), why);
        final MapAdapter whoAdapter = new MapAdapter(getString(R.string.report_who_hint), who);

        // One watcher serves both fields and re-evaluates the button after every edit.
        EditWatcher editWatcher = new EditWatcher();
        emailText.addTextChangedListener(editWatcher);
        reportText.addTextChangedListener(editWatcher);
        emailText.setOnFocusChangeListener(onFocusChangeListener);
        reportText.setOnFocusChangeListener(onFocusChangeListener);

        // Both SDK lookups run off the main thread and come back as one entry. The key holds the
        // user types for the who spinner and the value holds the reasons for the why spinner.
        // onPostExecute applies them on the UI thread.
        new AsyncTask<Void, Void, Map.Entry<Map<String, String>, Map<String, String>>>() {

            @Override
            protected Map.Entry<Map<String, String>, Map<String, String>> doInBackground(Void... params) {
                GolocalSdk sdk = GolocalHelper.haveGolocal(getContext());
                Map<String, String> userTypes = sdk.getSpamInformationUserTypes(GolocalContentType.review);
                Map<String, String> reasonTypes = sdk.getSpamInformationReasonTypes(GolocalContentType.review);
                return new AbstractMap.SimpleImmutableEntry<>(userTypes, reasonTypes);
            }

            @Override
            protected void onPostExecute(Map.Entry<Map<String, String>, Map<String, String>> maps) {
                whoAdapter.setMap(maps.getKey());
                whyAdapter.setMap(maps.getValue());
            }
        }.execute();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collect information
                String loggedInUser = getLoggedInUser();
                hideSoftKey();
                Wipe.detailAction("Bewertung melden_Formular", trackItem);
                // Uses the same rule as the button's enabled state. When it fails, report text is
                // checked before email, and email only matters when nobody is logged in.
                if (hasAllRequired(loggedInUser)) {
                    String reason = (String) ReviewReportFragment.this.why.getSelectedItem();
                    String userType = (String) ReviewReportFragment.this.who.getSelectedItem();
                    String reportTextStr = reportText.getText().toString();
                    String emailTextField = emailText.getText().toString();
                    // The task's result is null for success and an error message otherwise, and
                    // onPostExecute branches on that.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                throw new ReportSpamNoEntryException();
                            } catch (ReportSpamNoEntryException e) {
                                return getString(R.string.report_spam_review_error_no_entry);
                            }
                        }

                        @Override
                        protected void onPostExecute(String errorMessage) {
                            // On success the page is re-tracked as the thank-you page, updateView
                            // swaps the groups, and a toolbar observer is added.
                            if (errorMessage == null) {
                                // sdk call was successful
                                done = true;
                                ReviewReportFragment.this.eventHandle = Wipe.page("Bewertung melden_Danke");
                                if (loggedInUser != null) {
                                    Wipe.setCustomPageAttribute(eventHandle, "Bewertung melden_Danke_User");
                                } else {
                                    Wipe.setCustomPageAttribute(eventHandle, "Bewertung melden_Danke_User_nicht angemeldet");
                                }
                                updateView();
                                ActivityBase activity = (ActivityBase) getActivity();
                                // The observer records a back action only while the thank-you
                                // group is visible, and it returns false in every case.
                                activity.addToolbarNavigationObserver(new ActivityBase.ToolbarNavigationObserver() {

                                    @Override
                                    public boolean onToolbarNavigationClick(ActivityBase activityBase) {
                                        View outputgroup = activityBase.findViewById(R.id.outputgroup);
                                        if (outputgroup != null && outputgroup.getVisibility() == View.VISIBLE) {
                                            Wipe.detailAction("Bewertung melden_zurückÖTB", trackItem);
                                        }
                                        return false;
                                    }
                                });
                            } else {
                                SimpleDialogs.showOneChoiceDialog(getActivityBase(),
                                        errorMessage, getString(R.string.ok), null);
                            }
                        }
                    }.execute();

                } else if (!StringFormatTool.hasText(reportText.getText().toString())) {
                    SimpleDialogs.showSimpleDialog(getContext(), R.string.info, R.string.report_text_hint);
                } else if (loggedInUser == null && !StringFormatTool.hasText(emailText.getText().toString())) {
                    SimpleDialogs.showSimpleDialog(getContext(), R.string.info, R.string.report_email_hint);
                }
            }
        });

        return mainView;
    }


    /**
     * Does nothing until some field has had focus, because lastEdited is still null then.
     */
    private void hideSoftKey() {
        if(lastEdited != null) {
            hideSoftKey(lastEdited);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarTitle();
        // Refreshing the whole view on resume picks up login or logout changes made while the
        // fragment was hidden.
        updateView();
    }

    @Override
    public void updateToolbarTitle() {
        ActivityBase activityBase = (ActivityBase) getActivity();
        // The title resource holds HTML markup. fromHtml followed by toString keeps only the plain
        // text.
        String toolbarTitle = Html.fromHtml(getString(R.string.report_spam_bold)).toString();
        activityBase.setToolbarTitle(toolbarTitle);
    }

    /**
     * Looks the id up in the whole fragment view rather than in a given group.
     */
    private TextView setText(@IdRes int id, CharSequence charSequence) {
        return setText(mainView, id, charSequence);
    }

    private TextView setText(View group, @IdRes int id, CharSequence charSequence) {
        TextView textView = (TextView) group.findViewById(id);
        textView.setText(charSequence);
        return textView;
    }

    private void updateButton() {
        String loggedInUser = getLoggedInUser();
        updateButton(loggedInUser);
    }

    /**
     * Returns null rather than an empty name when nobody is logged in.
     */
    private String getLoggedInUser() { return nullOrNonempty(GolocalHelper.haveGolocal(getContext()).getUserName()); }

    private void updateButton(String loggedInUser) {
        boolean enabled = hasAllRequired(loggedInUser);
        button.setEnabled(enabled);
    }

    private boolean hasAllRequired(String loggedInUser) {
        // Report text is always required, plus either a logged-in user or email text. For example,
        // with report text present, no user and an empty email field, the result is false until
        // the email field gets text.
        return StringFormatTool.hasText(reportText.getText().toString()) && (StringFormatTool.hasText(loggedInUser) || StringFormatTool.hasText(emailText.getText().toString()));
    }

    /**
     * The footer part below runs in both modes, so logging out on the thank-you screen also hides
     * it.
     */
    protected void updateView() {
        updateToolbarTitle();
        GolocalSdk sdk = GolocalHelper.haveGolocal(getContext());
        String loggedInUser = nullOrNonempty(sdk.getUserName());
        if (done) {
            outputGroup.setVisibility(View.VISIBLE);
            inputGroup.setVisibility(View.GONE);

            // The name suffix is built here. For example, user "user42" gives ", user42" in the
            // title, and no user gives an empty suffix.
            setText(outputGroup, R.id.thankyou_title, getString(R.string.thankyou_name, loggedInUser == null ? "" : ", " + loggedInUser));
        } else {
            if (loggedInUser == null) {
                emailText.setVisibility(View.VISIBLE);
                emailDeco.setVisibility(View.VISIBLE);
            } else {
                emailText.setVisibility(View.GONE);
                emailDeco.setVisibility(View.GONE);
            }
            inputGroup.setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.outputgroup).setVisibility(View.GONE);
            updateButton(loggedInUser);
        }
        // The footer is shown only for a logged-in user. logoutListener is installed again on each
        // update.
        View loggedinusergroup = mainView.findViewById(R.id.report_loggedinusergroup);
        if (loggedInUser == null) {
            loggedinusergroup.setVisibility(View.GONE);
        } else {
            loggedinusergroup.setVisibility(View.VISIBLE);
            setText(loggedinusergroup, R.id.loggedinuser_footer, loggedInUser);
            loggedinusergroup.findViewById(R.id.loggedinuser_logout).setOnClickListener(logoutListener);
        }
    }

    @Nullable
    private String nullOrNonempty(String string) {
        return StringFormatTool.hasText(string) ? string : null;
    }

    @NonNull
    static Bundle bundleForRatingId(String reviewId) {
        Bundle bundle = new Bundle();
        BundleHelper.putSingleString(bundle, reviewId);
        return bundle;
    }

    @NonNull
    private static String bundleToRatingId(Bundle bundle) {
        return BundleHelper.getSingleString(bundle);
    }


    /**
     * Only afterTextChanged acts, re-checking the button once each edit is complete.
     */
    class EditWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButton();
        }
    }

    /**
     * Serves one spinner from a map of id to display text, and listens to that spinner's
     * selections. The closed spinner shows a hint until the user has really picked an entry, and
     * getItem returns the selected entry's key only after that.
     */
    class MapAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

        final String hint;
        private final Spinner spinner;
        /**
         * Empty until setMap runs, so getCount is 0 and no entry can be drawn.
         */
        private List<Map.Entry<String, String>> list = Collections.emptyList();
        private boolean loaded = false;
        private boolean isSelected = false;
        private boolean showedDropdown = false;

        MapAdapter(String hint, Spinner spinner) {
            super();
            this.hint = hint;
            this.spinner = spinner;
            spinner.setAdapter(this);
        }

        /**
         * Entries are copied in the map's iteration order. The spinner must be a
         * SpinnerWithSameItemClick because of the cast, so that re-picking the same entry still
         * reaches onItemSelected. loaded is set even for a null map, which replaces the loading
         * text with the hint.
         */
        public void setMap(Map<String, String> map) {
            if(map == null) {
                list = Collections.emptyList();
            } else {
                list = new ArrayList<>(map.entrySet());
                notifyDataSetChanged();
                ((SpinnerWithSameItemClick) spinner).setOnItemSelectedEvenIfUnchangedListener(this);
            }
            loaded = true;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a key only for a valid position after a user pick. For example, with three
            // entries, position 2 gives the third key and position 3 gives null. Before any pick,
            // it gives null.
            return (position < list.size() && position >= 0) && isSelected ? list.get(position).getKey() : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getViewInternal(position, convertView, parent, false);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Opening the dropdown marks that the user has interacted and hides the keyboard so
            // the list is not covered.
            showedDropdown = true;
            hideSoftKey();
            return getViewInternal(position, convertView, parent, true);
        }

        /**
         * A recycled view is reused only if it has the expected class and is, or contains, the
         * expected id. Three layouts share this adapter, so a hint view must not be recycled as a
         * selected or dropdown row.
         */
        private <V extends View> V reuseOrInflate(ViewGroup parent, @LayoutRes int layout, @IdRes int resId, View convertView, Class<V> klass) {
            V view;
            if(convertView != null && klass.isInstance(convertView) && (convertView.getId() == resId || convertView.findViewById(resId) != null)) {
                view = klass.cast(convertView);
            } else {
                view = klass.cast(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            }
            return view;
        }

        @NonNull
        private View getViewInternal(int position, View convertView, ViewGroup parent, boolean dropDown) {
            View view;
            TextView textView;
            // While nothing is picked, the closed spinner shows the hint once data has loaded, and
            // the loading text before that.
            if (!dropDown && !isSelected) {
                textView = reuseOrInflate(parent, R.layout.listitem_spinnertext_hint, R.id.spinnertext_hint, convertView, TextView.class);
                if (loaded) {
                    textView.setText(hint);
                } else {
                    textView.setText(getString(R.string.report_loading_hint));
                }
            } else {
                if (dropDown) {
                    textView = reuseOrInflate(parent, R.layout.listitem_spinnertext_dropdown, R.id.spinnertext_dropdown, convertView, TextView.class);
                } else {
                    textView = reuseOrInflate(parent, R.layout.listitem_spinnertext_selected, R.id.spinnertext_selected, convertView, TextView.class);
                }
                // The dropdown rows and the picked entry show the map value, the display text.
                textView.setText(list.get(position).getValue());
            }
            view = textView;
            return view;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selection events that arrive before the user has opened the dropdown are ignored,
            // such as the one a Spinner sends when it first gets data, so the hint stays visible.
            if (!showedDropdown) return;
            updateButton();
            // The first real pick flips isSelected and notifies the adapter, so the closed spinner
            // redraws with the entry instead of the hint.
            if (!isSelected) {
                isSelected = true;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Remembers the last focused text field so hideSoftKey knows which window token to use.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && v instanceof TextView) {
                ReviewReportFragment.this.lastEdited = (TextView) v;
            }
        }
    };

    /**
     * Confirms before logging out. On yes, the SDK session ends and updateView then shows the
     * email field and hides the footer.
     */
    private final View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Wipe.detailAction("Bewertung melden_Abmelden", trackItem);
            CustomDialogFragment.show(getActivity(),
                    ((DialogData) new DialogData().message(getString(R.string.report_spam_logout_confirm)).positiveButton(getString(R.string.yes)).negativeButton(getString(R.string.no))).listener(new CustomDialogFragment.DialogEventListener() {
                        @Override
                        public void onPositiveClicked() {
                            GolocalSdk sdk = GolocalHelper.haveGolocal(getContext());
                            sdk.logout();
                            updateView();
                            Wipe.detailAction("Bewertung melden_Abmelden_Ja", trackItem);
                        }

                        @Override
                        public void onNegativeClicked() {
                            Wipe.detailAction("Bewertung melden_Abmelden_Nein", trackItem);
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    }));
        }
    };

}
