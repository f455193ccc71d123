/*
 * Hosts the result list and a feedback panel for one Reply. setReply builds normal and pressed
 * tile bitmaps, populates the embedded AbListView, relays its selections to the AbViewListener as
 * onResultSelected, and wires the feedback buttons. The happy and unhappy buttons hide the
 * feedback panel, show the thanks panel and report through ContactSaveReporter using the main
 * item's "phid" value. The call key fires the list's current selection through the same listener.
 */
package com.telrato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrato.android.TelratoApplication;
import com.telrato.android.CallDirection;
import com.telrato.android.report.ContactSaveReporter;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;
import com.telrato.util.params.ParamReader;

public class AbView extends RelativeLayout {

	/**
	 * Kept for the ContactSaveReporter calls made from the feedback click listeners.
	 */
	Context context = null;
	AbViewListener listener = null;

	public AbView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			inflater.inflate(getResources().getIdentifier("ax_view_ab", "layout", getContext().getPackageName()), this);
		}
		
		
	}
	
	/**
	 * Feedback is hidden whatever the argument; only the thanks panel takes the given visibility,
	 * so passing GONE hides both panels.
	 */
	private void setThanksVisibility(int visibility) {
		LinearLayout feedback = (LinearLayout)findViewById(getResources().getIdentifier(
				"feedback", "id", getContext().getPackageName()));
		
		RelativeLayout thanks = (RelativeLayout)findViewById(getResources().getIdentifier(
				"feedback_thanks", "id", getContext().getPackageName()));
		
		
		if(feedback!=null)
			feedback.setVisibility(GONE);
		
		if(thanks!=null)
			thanks.setVisibility(visibility);
		
		// Asks the RelativeLayout to re-measure now that children have changed visibility.
		requestLayout();
	}
	
	/**
	 * Hides only the thanks panel and leaves the feedback panel as it is.
	 */
	final void hideThanks() {
		RelativeLayout thanks = (RelativeLayout)findViewById(getResources().getIdentifier(
				"feedback_thanks", "id", getContext().getPackageName()));
		
		if(thanks!=null)
			thanks.setVisibility(GONE);
		
		requestLayout();
	}
	

	public void hideFeedback() {
		View feedback = findViewById(getResources().getIdentifier(
				"feedback", "id", getContext().getPackageName()));
		
		if(feedback!=null)
			feedback.setVisibility(GONE);
		
		requestLayout();
	}
	
	public void setReply(Reply reply, boolean showOtherEntries) {
		
		Bitmap normalBG = null;
		Bitmap pressedBG = null;		
		
		{
			TelratoApplication application = TelratoApplication.getInstance(getContext().getApplicationContext());
			// Null when the store has no "ab-result" bitmap; null is then passed on to populate.
			normalBG = application.getStore().getNormalBitmap("ab-result");
			
			if(normalBG!=null) {
				Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("call_button_empty", "drawable", getContext().getPackageName()));
				// Canvas needs a mutable bitmap, so the decoded drawable is copied as mutable
				// ARGB_8888 before drawing on it.
				Bitmap copy = decodeResource.copy(Bitmap.Config.ARGB_8888, true);
				
				// Composites only when the button background is strictly larger in both
				// dimensions; otherwise the store bitmap is used as it is.
				if(copy.getHeight()>normalBG.getHeight() && copy.getWidth()>normalBG.getWidth()) {
					Canvas canvas = new Canvas(copy);
					// Centers the tile, then shifts it one pixel right and down. Example: copy
					// 100x60 and tile 80x40 gives (10+1, 10+1) = (11, 11).
					canvas.drawBitmap(normalBG, (copy.getWidth()-normalBG.getWidth())/2+1, (copy.getHeight()-normalBG.getHeight())/2+1, null);
					normalBG = copy;
				}
			}
			
			// Same compositing as the normal tile, on a separate decoded copy.
			pressedBG = application.getStore().getPressedBitmap("ab-result");

			if(pressedBG!=null) {			
				Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("call_button_empty", "drawable", getContext().getPackageName()));
				Bitmap copy = decodeResource.copy(Bitmap.Config.ARGB_8888, true);

				if(copy.getHeight()>pressedBG.getHeight() && copy.getWidth()>pressedBG.getWidth()) {
					Canvas canvas = new Canvas(copy);
					canvas.drawBitmap(pressedBG, (copy.getWidth()-pressedBG.getWidth())/2+1, (copy.getHeight()-pressedBG.getHeight())/2+1, null);
					pressedBG = copy;
				}
			}
		}
		
		AbListView list = (AbListView) findViewById(getResources().getIdentifier(
				"view_ab_list", "id", getContext().getPackageName()));
		
		list.populate(reply, normalBG, pressedBG, showOtherEntries);
		// The wrapper reads the outer listener at event time, so calling setListener after
		// setReply still takes effect.
		list.setListener(new AbListViewListener() {
			
			@Override
			public void onItemSelected(ContactData data, boolean isClick2Alternative) {
				if(listener!=null)
					listener.onResultSelected(data, isClick2Alternative);
			}
			
			@Override
			public void onItemSelected(ContactData data) {
				if(listener!=null)
					listener.onResultSelected(data);				
			}
		});
		
		
		ImageButton happyButton = (ImageButton)findViewById(getResources().getIdentifier(
				"feedback_happy_button", "id", getContext().getPackageName()));

		ImageButton unhappyButton = (ImageButton)findViewById(getResources().getIdentifier(
				"feedback_unhappy_button", "id", getContext().getPackageName()));
		
		ImageButton closeButton = (ImageButton)findViewById(getResources().getIdentifier(
				"feedback_close_button", "id", getContext().getPackageName()));		

		ImageButton thanksCloseButton = (ImageButton)findViewById(getResources().getIdentifier(
				"thanks_close_button", "id", getContext().getPackageName()));		
		
		// Read once and captured by both reporting listeners; Reply.getMainItem must return an
		// item here.
		final String phoneId = ParamReader.getValue(Reply.getMainItem(reply).getParams(), "phid");		
		
		// All four buttons are wired only when the happy button exists in the inflated layout.
		if(happyButton!=null) {
			happyButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					setThanksVisibility(VISIBLE);					
					
					ContactSaveReporter.report(context, CallDirection.Click2Feedback_Positive, phoneId);
				}
			});

			unhappyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					setThanksVisibility(VISIBLE);
					
					ContactSaveReporter.report(context, CallDirection.Click2Feedback_Negative, phoneId);
				}
			});	
			
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Hides the feedback panel without reporting anything.
					setThanksVisibility(GONE);
				}
			});
			
			thanksCloseButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideThanks();				
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		 boolean handled = false;
		 
		 switch (keyCode) {
		 
		 	case KeyEvent.KEYCODE_CALL:
		 		
		 		// This looks up "view_ab_list", like the other accessors.
		 		AbListView list = (AbListView) findViewById(getResources().getIdentifier(
						"view_ab_list", "id", getContext().getPackageName()));
				
		 		ContactData item = list.getSelectedResult();
				if(item!=null) {
					
					if(listener!=null) {
						listener.onResultSelected(item, list.isSelectedAlternative());
					}
				}
				
	 			// The call key counts as handled even when nothing is selected, so it never
	 			// reaches the superclass.
	 			handled = true;
	 			
	 			break;
		 		
		 	default:
		 		// Every other key falls through to the RelativeLayout's own handling.
		 		handled = super.onKeyDown(keyCode, event);
		 }
		 
		 
		 return handled;
	}
	


	public void setListener(AbViewListener listener) {
		this.listener = listener;
	}

	public ContactData getSelectedResult() {		
		AbListView list = (AbListView) findViewById(getResources().getIdentifier(
				"view_ab_list", "id", getContext().getPackageName()));
		
		return list.getSelectedResult();
	}


	public boolean isSelectedAlternative() {
		AbListView list = (AbListView) findViewById(getResources().getIdentifier(
				"view_ab_list", "id", getContext().getPackageName()));
		
		return list.isSelectedAlternative();
	}
}
