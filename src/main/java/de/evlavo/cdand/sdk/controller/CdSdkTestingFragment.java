/*
 * Shows a list of mocked contacts, filtered by which core features are supported, and lets the
 * user edit their phone numbers. AndroidAnnotations injects the views and beans, then calls
 * onAfterViews. onAfterViews builds the adapter from loadMockedContacts, which asks
 * CoreFeatureHelper whether each contact's feature is supported. Tapping a row copies its number
 * into the header view. Tapping a cell's action opens an edit dialog that saves through
 * MockDataManager. onStart and onResume both refresh the header's permission hint: onStart when a
 * permission grant arrives, onResume on every resume.
 */
package de.evlavo.cdand.sdk.controller;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.model.MockedContact;
import de.evlavo.cdand.sdk.model.api.MockDataManager;
import de.evlavo.cdand.sdk.model.event.SdkEventHandler;
import de.evlavo.cdand.sdk.utils.PermissionUtils_;
import de.evlavo.cdand.sdk.view.CdSdkTestingFragmentHeaderView;
import de.evlavo.cdand.sdk.view.MockedContactCell;
import de.evlavo.cdand.sdk.view.MockedContactCell_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.cd_sdk_testing_fragment)
public class CdSdkTestingFragment extends Fragment {

	/**
	 * These views are bound from the layout before onAfterViews runs, so they must not be used
	 * earlier.
	 */
	@ViewById(R.id.listView) protected ListView mListView;
	@ViewById(R.id.headerView) protected CdSdkTestingFragmentHeaderView mHeaderView;
	@ViewById(R.id.footer) protected TextView mFooterView;
	@Bean protected MockDataManager mMockDataManager;
	@Bean protected CoreFeatureHelper mFeatureHelper;

	@AfterViews
	public void onAfterViews() {

		// init list view
		final ListAdapter adapter = new ListAdapter(getActivity(), loadMockedContacts());
		mListView.setAdapter(adapter);
		// The row click reads the contact from the same adapter instance, so position indexes the
		// filtered list, not the manager's full list.
		mListView.setOnItemClickListener((parent, view, position, id) ->
				mHeaderView.setPhoneNumber(adapter.getItem(position).getPhoneNumber()));

		// init footer
		mFooterView.setOnClickListener(view ->
				SdkEventHandler.openBrowser(getActivity(), Uri.parse("https://docs.sdk-vendor.example/")));
	}

	// region pre loading

	/** @see MockedContact#getLabel() */
	private ArrayList<MockedContact> loadMockedContacts() {

		// A new list is built here, so filtering leaves the manager's own list untouched.
		ArrayList<MockedContact> mockedContacts = new ArrayList<>();
		List<MockedContact> originalContacts = mMockDataManager.loadOrInitMockedContacts(getContext());

		// Each contact is kept only if the feature matching its label is supported. For example,
		// with spam protection unsupported but caller ID supported, the spam contact is dropped
		// and any other contact with a plain label is kept.
		for (MockedContact mockedContact : originalContacts) {

			String label = mockedContact.getLabel();
			if ("cd_sdk_mocked_contacts_label_spam".equals(label)) {
				if (mFeatureHelper.getFeatureSpamProtection().isSupported()) {
					mockedContacts.add(mockedContact);
				}
			} else if ("cd_sdk_mocked_contacts_label_business_with_alternatives".equals(label)) {
				if (mFeatureHelper.getFeatureAlternatives().isSupported()) {
					mockedContacts.add(mockedContact);
				}
			} else if (StringUtils.isNotBlank(label)) {
				if (mFeatureHelper.getFeatureCallerId().isSupported()) {
					mockedContacts.add(mockedContact);
				}
			}
		}

		return mockedContacts;
	}

	// endregion

	@Override
	public void onStart() {
		super.onStart();
		// Only a grant refreshes the hint; a denial leaves the header as it is.
		PermissionUtils_.getInstance_(getActivity()).subscribeIfRelevant(granted -> {
			if (granted) {
				mHeaderView.showPermissionsHintIfNeeded();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, separately from the subscription set up in onStart.
		mHeaderView.showPermissionsHintIfNeeded();
	}


	public class ListAdapter extends ArrayAdapter<MockedContact> {

		public ListAdapter(Context context, List<MockedContact> objects) {
			super(context, R.layout.cd_sdk_mocked_contact_cell, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh cell is built for every row and convertView is ignored, so no state from a
			// recycled row carries over.
			MockedContactCell view = MockedContactCell_.build(getContext());
			final MockedContact item = getItem(position);

			// The contact's label is a string resource name, looked up at runtime in this package;
			// it must match an existing string resource.
			String label = getContext().getString(getContext().getResources().
					getIdentifier(item.getLabel(), "string", getContext().getPackageName()));
			view.updateView(label, item.getPhoneNumber(), v -> showDialog(item));

			return view;
		}

		private void showDialog(final MockedContact mockedContact) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getContext().getString(R.string.cd_sdk_dialog_title_edit_mocked_contact));
			// The save button gets a null listener here and its real listener is attached in the
			// show listener. A listener set through the builder would dismiss the dialog before
			// validation could keep it open.
			builder.setPositiveButton(getContext().getString(R.string.cd_sdk_dialog_btn_save), null);
			builder.setNegativeButton(getContext().getString(R.string.cd_sdk_dialog_btn_cancel), null);

			final AlertDialog alertDialog = builder.create();
			final AppCompatEditText editText = new AppCompatEditText(getActivity());
			// The current number is shown only as a hint, so the field starts empty and whatever
			// the user types, even an empty string, is passed to updatePhoneNumber.
			editText.setHint(mockedContact.getPhoneNumber());
			editText.setTextColor(getResources().getColor(R.color.cd_sdk_text_color));
			// An alpha of 128 makes the hint about half as opaque as the normal text colour.
			editText.setHintTextColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.cd_sdk_text_color),
					128));
			editText.setRawInputType(Configuration.KEYBOARD_12KEY);

			int padding = getResources().getDimensionPixelSize(R.dimen.cd_sdk_dialog_padding);
			// Horizontal padding is twice the vertical padding on each side.
			alertDialog.setView(editText, 2 * padding, padding, 2 * padding, padding);
			// Asks for the soft keyboard to appear as soon as the dialog opens.
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			alertDialog.setOnShowListener(dialogInterface -> {

				Button positiveButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(view -> {
					try {
						// On success the list is refreshed and the dialog closes. If
						// updatePhoneNumber rejects the input with IllegalArgumentException, its
						// message is shown as a field error and the dialog stays open for another
						// try.
						mMockDataManager.updatePhoneNumber(getContext(), mockedContact, editText.getText().toString());
						notifyDataSetChanged();
						dialogInterface.dismiss();
					} catch (IllegalArgumentException e) {
						editText.setError(e.getMessage());
					}
				});
			});

			alertDialog.show();
		}
	}
}
