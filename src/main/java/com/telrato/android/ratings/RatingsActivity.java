/*
 * Reads a lookup reply and call flags from the launching intent, then configures the spam, rating,
 * rate-company and save-to-contacts views for that caller. Views are found by resource name at
 * runtime, and user actions are sent as broadcasts limited to this app's package. Each click picks
 * an analytics event from the same flags and reports it. Subclasses supply the layout, and can
 * show or hide parts after onCreate because the base hides rate-company and the save button
 * whenever rating is enabled.
 */
package com.telrato.android.ratings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.telrato.android.TelratoApplication;
import com.telrato.android.TrackingEvent;
import com.telrato.android.contact.ContactApi;
import com.telrato.android.tracking.ContactSaveReporter;
import com.telrato.android.view.RatingView;
import com.telrato.data.CallOption;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;
import com.telrato.util.ParamEncoderHolder.ParamReader;

/**
 * Base activity showing rating, review, spam and save-to-contacts views for a looked-up caller.
 */
public abstract class RatingsActivity extends Activity {

	protected TelratoApplication app;
	public ContactData contactItem;
	public Reply reply = null;
	float rating = 0;
	public boolean isAutosuggest = false;       // the ones that was selected from autosuggest names list
	public boolean isOriginalCompany = false;   // is the call's company same as the one in reply
	public boolean isMissedCall = false;
	public boolean isManualResult = false;      // search results
	/**
	 * Set from the intent's isInContacts extra; used only to decide whether to close the screen.
	 */
	protected boolean isInContacts = false;
	public boolean isBusiness = false;
	/**
	 * Shared by the click handlers and by subclasses; it is reassigned before each report, so it
	 * holds only the most recent event.
	 */
	protected TrackingEvent trackingEvent = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Application state and the config used by every enable check below.
		app = TelratoApplication.getInstance(this.getApplicationContext());

		setContentView(getLayoutResId());

		// read lookup reply and call flags
		reply = (Reply) getIntent().getSerializableExtra("reply");
		// The contact item comes from the reply, so every later use of contactItem depends on the
		// serialized "reply" extra.
		contactItem = Reply.getContact(reply);
		isAutosuggest = getIntent().getBooleanExtra("isAb", false);
		isOriginalCompany = getIntent().getBooleanExtra("isOriginalCompany", false);
		isMissedCall = getIntent().getBooleanExtra("missedCall", false);
		isInContacts = getIntent().getBooleanExtra("isInContacts", false);

		// A caller counts as business if the contact's flag is "1" (case-insensitive) or the reply
		// names a company.
		isBusiness = (contactItem != null && contactItem.getBusinessFlag().equalsIgnoreCase("1"))
				|| (reply != null && reply.getCompany() != null);

		// Runs after isBusiness is computed, so it changes the stored flag but not isBusiness for
		// this screen.
		if (TelratoApplication.hasFlag(4)) {
			contactItem.setBusinessFlag("1");
		}

		// stop if enableUserRating setting is 0 or unchecked
		boolean userRatingEnabled = app.getConfig().isUserRatingEnabled();

		// Contacts already saved close when user rating is off, private ones always and business
		// ones only for missed calls. finish() does not end onCreate; the view setup below still
		// runs.
		if (isInContacts && !isBusiness && !userRatingEnabled) {
			finish();
		} else if (isInContacts && isBusiness && isMissedCall && !userRatingEnabled) {
			finish();
		}

		// Business callers that can be rated get no spam rating; everyone else gets it when spam
		// is enabled in the config.
		if (isBusiness && isRatingEnabled()) {
			showSpamRating(false);
		} else {
			showSpamRating(isSpamEnabled());
		}

		// Rating mode shows the rating view and hides rate-company and the save button; a subclass
		// that wants them must show them again after super.onCreate.
		if (isRatingEnabled()) {
			RatingView ratingView = (RatingView)findViewById(getResources().getIdentifier("rating_view", "id", getPackageName()));
			ratingView.show();
			showRateCompany(false);
			showSaveButton(false);

			Button sendRatingButton = (Button) findViewById(getResources().getIdentifier("sendRatingButton", "id",
					getPackageName()));
			sendRatingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText editReview = (EditText) findViewById(getResources().getIdentifier("editTextReview", "id",
							v.getContext().getPackageName()));
					RatingBar rate = (RatingBar) findViewById(getResources().getIdentifier("ratingBarSelectable", "id",
							v.getContext().getPackageName()));
					// The cast truncates the stars, so 3.5 of 5 stars is sent as "3/5".
					String rating = (int) rate.getRating() + "/" + rate.getNumStars();
					String reviewText = editReview.getText().toString();
					// An empty review becomes the "No review" marker; hasReview below compares
					// against it ignoring case, so a user who types "no review" is also treated as
					// having no review.
					if (reviewText.length() == 0) {
						reviewText = "No review";
					}

					Intent intent = new Intent();
					intent.setAction("com.telrato.android.intent.SEND_RATING_REQ");
					intent.putExtra("rating", rating);
					intent.putExtra("review", reviewText);
					intent.putExtra("phid", ParamReader.getParam(contactItem.getParams(), "phid"));
					// setPackage restricts the broadcast to receivers in this app.
					intent.setPackage(v.getContext().getPackageName());
					sendBroadcast(intent);

					// This overload takes a string resource id; a duration of 1 equals
					// Toast.LENGTH_LONG.
					Toast.makeText(RatingsActivity.this, getResources().getIdentifier("ax_review_sent_thx", "string", v.getContext().getPackageName()), 1).show();
					
					// Analytics tracking
					if (isAutosuggest) {
						// The autosuggest case wins over manual, missed and completed;
						// non-business callers outside autosuggest get no event and nothing is
						// reported.
						if (isOriginalCompany) {
							trackingEvent = TrackingEvent.Click2Rate_Autosuggest_Details_Same_company;
						} else {
							trackingEvent = TrackingEvent.Click2Rate_Autosuggest_Details_Alternative_company;
						}
					} else if (isManualResult) {
						if (isBusiness) {
							trackingEvent = TrackingEvent.Click2Rate_Manual_Result_Business;
						} else {
							trackingEvent = null;
						}
					} else if (isMissedCall) {
						if (isBusiness) {
							trackingEvent = TrackingEvent.Click2Rate_Missed_call_business;
						} else {
							trackingEvent = null;
						}
					} else {
						if (isBusiness) {
							trackingEvent = TrackingEvent.Click2Rate_Completed_call_business;
						} else {
							trackingEvent = null;
						}
					}
					
					if (trackingEvent != null) {
						ContactSaveReporter.report(RatingsActivity.this, trackingEvent, ParamReader.getParam(contactItem.getParams(), "phid"), ContactSaveReporter.buildInfo(reply, contactItem));
					}

					// Cleared so that, without a review, the rating event is not reported a second
					// time below.
					trackingEvent = null;
					boolean hasReview = (reviewText.compareToIgnoreCase("No review") == 0) ? false : true;
					if (hasReview) {
						if (isAutosuggest) {
							if (isOriginalCompany) {
								trackingEvent = TrackingEvent.Click2Ratereview_Autosuggest_Details_Same_company;
							} else {
								trackingEvent = TrackingEvent.Click2Ratereview_Autosuggest_Details_Alternative_company;
							}
						} else if (isManualResult) {
							if (isBusiness) {
								trackingEvent = TrackingEvent.Click2Ratereview_Manual_Result_Business;
							} else {
								trackingEvent = null;
							}
						} else if (isMissedCall) {
							if (isBusiness) {
								trackingEvent = TrackingEvent.Click2Ratereview_Missed_call_business;
							} else {
								trackingEvent = null;
							}
						} else {
							if (isBusiness) {
								trackingEvent = TrackingEvent.Click2Ratereview_Completed_call_business;
							} else {
								trackingEvent = null;
							}
						}
					}
					
					if (trackingEvent != null) {
						ContactSaveReporter.report(RatingsActivity.this, trackingEvent, ParamReader.getParam(contactItem.getParams(), "phid"), ContactSaveReporter.buildInfo(reply, contactItem));
					}

					// Disabling the button and inputs stops the same rating from being sent twice.
					v.setEnabled(false);
					rate.setEnabled(false);
					editReview.setEnabled(false);
				}
			});
		} else {
			((RatingView)findViewById(getResources().getIdentifier("rating_view", "id", getPackageName()))).hide();
		}
	}

	protected abstract int getLayoutResId();

	protected boolean isSpamEnabled() {
		return app.getConfig().isSpamEnabled();
	}

	protected boolean isRatingEnabled() {
		// Rating needs the contact's ratable value to be "1" (case-insensitive) and rating enabled
		// in the config.
		return (contactItem.getRatable().equalsIgnoreCase("1") && app.getConfig().isRatingEnabled()) ? true : false;
	}

	public void showSpamRating(boolean setSpamRating) {
		if (isSpamEnabled() && setSpamRating) {
			int imageId;
			// parseInt throws NumberFormatException for a spam level that is not an integer.
			int rating = Integer.parseInt(contactItem.getSpamLevel());

			// Levels 0 to 8 map to result_spam_1 to result_spam_9; for example level 3 gives
			// result_spam_4. Any other number falls back to spam_1.
			switch (rating) {
			case 0: {
				imageId = getResources().getIdentifier("result_spam_1", "drawable", this.getPackageName());
				break;
			}
			case 1: {
				imageId = getResources().getIdentifier("result_spam_2", "drawable", this.getPackageName());
				break;
			}
			case 2: {
				imageId = getResources().getIdentifier("result_spam_3", "drawable", this.getPackageName());
				break;
			}
			case 3: {
				imageId = getResources().getIdentifier("result_spam_4", "drawable", this.getPackageName());
				break;
			}
			case 4: {
				imageId = getResources().getIdentifier("result_spam_5", "drawable", this.getPackageName());
				break;
			}
			case 5: {
				imageId = getResources().getIdentifier("result_spam_6", "drawable", this.getPackageName());
				break;
			}
			case 6: {
				imageId = getResources().getIdentifier("result_spam_7", "drawable", this.getPackageName());
				break;
			}
			case 7: {
				imageId = getResources().getIdentifier("result_spam_8", "drawable", this.getPackageName());
				break;
			}
			case 8: {
				imageId = getResources().getIdentifier("result_spam_9", "drawable", this.getPackageName());
				break;
			}
			default: {
				imageId = getResources().getIdentifier("spam_1", "drawable", this.getPackageName());
			}
			}

			ImageView spamView = (ImageView) findViewById(getResources().getIdentifier("spam_rating", "id", getPackageName()));
			spamView.setImageDrawable(getResources().getDrawable(imageId));

			Button addToSpamButton = (Button) findViewById(getResources().getIdentifier("spam_add_button", "id",
					getPackageName()));
			addToSpamButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setAction("com.telrato.android.intent.SEND_SPAM_ADD_REQ");
					// Without a primary call option nothing is sent and no toast is shown.
					CallOption option = ContactData.getPrimaryCallOption(contactItem);
					if (option != null) {
						intent.putExtra("spamNo", option.getNumber());
						intent.putExtra("spamComment", "");
						intent.setPackage(v.getContext().getPackageName());
						sendBroadcast(intent);

						Toast.makeText(RatingsActivity.this, getResources().getIdentifier("ax_spam_added", "string", getPackageName()), 1).show();
					}
				}
			});
			
			// The hide comes after the listener is attached, so the hidden view stays wired.
			if (TelratoApplication.hasFlag(2)) {
				findViewById(getResources().getIdentifier("spam_rating_view", "id", getPackageName())).setVisibility(View.GONE);
			}
		} else {
			// Null-checked because a layout may not contain the spam view.
			View v = findViewById(getResources().getIdentifier("spam_rating_view", "id", this.getPackageName()));
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

	protected void setRatingMode(boolean setRatingMode) {
		// Toggles the rating view after onCreate; the layout must contain rating_view.
		RatingView ratingView = (RatingView)findViewById(getResources().getIdentifier("rating_view", "id", getPackageName()));
		if (setRatingMode) {
			ratingView.show();
		} else {
			ratingView.hide();
		}
	}

	/**
	 * The company label and its name are always shown or hidden together.
	 */
	protected void showRateCompany(boolean show) {
		if (show) {
			findViewById(getResources().getIdentifier("rate_company", "id", getPackageName())).setVisibility(View.VISIBLE);

			findViewById(getResources().getIdentifier("rate_company_name", "id", getPackageName())).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(getResources().getIdentifier("rate_company", "id", this.getPackageName())).setVisibility(
					View.GONE);

			findViewById(getResources().getIdentifier("rate_company_name", "id", this.getPackageName())).setVisibility(
					View.GONE);
		}
	}

	protected void showSaveButton(boolean showSaveButton) {
		if (showSaveButton) {
			Button saveButton = (Button) findViewById(getResources().getIdentifier("savetocontacts", "id", getPackageName()));
			saveButton.setVisibility(View.VISIBLE);
			// The listener is attached each time the button is shown, so the latest flags are used
			// at click time.
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Analytics tracking
					trackingEvent = null;
					// Autosuggest is checked first; otherwise business or private is split by
					// missed versus completed call, so every path sets an event.
					if (isAutosuggest) {
						if (isOriginalCompany) {
							trackingEvent = TrackingEvent.Click2Save_Autosuggest_Details_Same_company;
						} else {
							trackingEvent = TrackingEvent.Click2Save_Autosuggest_Details_Alternative_company;
						}
					} else if (isBusiness) {
						if (isMissedCall) {
							trackingEvent = TrackingEvent.Click2Save_Missed_call_business;
						} else {
							trackingEvent = TrackingEvent.Click2Save_Completed_call_business;
						}
					} else {
						if (isMissedCall) {
							trackingEvent = TrackingEvent.Click2Save_Missed_call_Private;
						} else {
							trackingEvent = TrackingEvent.Click2Save_Completed_call_Private;
						}
					}

					if (trackingEvent != null) {
						// The info is stored on the contact before the editor opens, so a subclass
						// can report it when the editor returns.
						contactItem.setTrackingInfo(ContactSaveReporter.buildInfo(reply, contactItem));
					}

					ContactApi.getApi().saveWithPhoneEditor(RatingsActivity.this, contactItem, trackingEvent);
				}
			});
		} else {
			findViewById(getResources().getIdentifier("savetocontacts", "id", getPackageName())).setVisibility(View.GONE);
		}
	}

	protected void showButtons(boolean show) {
		// No-op when the layout has no buttons row.
		LinearLayout buttons = (LinearLayout) findViewById(getResources().getIdentifier("buttons", "id", getPackageName()));
		if (buttons != null) {
			if (!show) {
				buttons.setVisibility(View.GONE);
			} else {
				buttons.setVisibility(View.VISIBLE);
			}
		}
	}
}
