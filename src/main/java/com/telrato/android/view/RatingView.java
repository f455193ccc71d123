/*
 * Inflates a star rating bar with a comment field and starts the bar at 3 of 5 stars. Pressing
 * Enter in the comment field closes the soft keyboard. setRating sets the star count, step size
 * and value together, and hide and show toggle the whole view.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class RatingView extends LinearLayout {

	private int maxStars = 5;

	public RatingView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			// skip any initialization when in editor mode
			return;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(getResources().getIdentifier("ax_rating_view", "layout",
					getContext().getPackageName()), this);
		}
		// This must follow inflation, because setRating finds the bar among the inflated children.
		setRating(3, 5);
		final EditText editTextComment = (EditText) findViewById(getResources().getIdentifier(
				"editTextReview", "id", getContext().getPackageName()));
		editTextComment.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
				boolean handled = false;
				// Returning true consumes the Enter key event; any other key returns false and
				// reaches the field as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager mgr = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
	}

	public void setRating(float rating, int numRatingStars) {
		RatingBar ratingBar = (RatingBar) findViewById(getResources().getIdentifier(
				"ratingBarSelectable", "id", getContext().getPackageName()));
		// The star count and maxStars are updated together, so both always hold the last
		// numRatingStars passed in.
		ratingBar.setNumStars(numRatingStars);
		maxStars = numRatingStars;
		// A step of 1.0 limits the bar to whole stars.
		ratingBar.setStepSize(1.0f);
		ratingBar.setRating(rating);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
