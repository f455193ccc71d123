/*
 * Fills a contact card built from the "ax_view_fb" layout. bindData reads one contact from a Reply
 * and shows its decoded image, its name and its "status" parameter, then turns the "statustime"
 * parameter into a relative-age label. Every view and string is found by resource name through
 * getIdentifier with the context's package name, so the layout, ids and strings must exist in
 * whichever package hosts the view. getFooterButton exposes the close button of the nested
 * FooterView so a caller can wire it.
 */
package com.telrato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrato.util.TelratoLog;
import com.telrato.util.ParamEncoderHolder;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;

public class FbView extends RelativeLayout {

	public FbView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			TelratoLog.log("telrato", "FbView PackageName = " + getContext().getPackageName());	
			// Inflating with this as the root attaches the layout's children directly to this
			// view, which is what every later findViewById call relies on.
			inflater.inflate(getResources().getIdentifier("ax_view_fb", "layout", context.getPackageName()), this);
		}
	}

	public void bindData(Reply source, byte[] iconData) {
		ContactData contact = Reply.getContact(source);

		// The image bytes are decoded to a bitmap; when decoding fails decodeByteArray returns
		// null and the image view keeps whatever it showed before.
		if (contact.getImage() != null) {
			Bitmap bm = BitmapFactory.decodeByteArray(contact.getImage().getBytes(), 0,
					contact.getImage().getBytes().length);
			if (bm != null) {
				
				TelratoLog.log("telrato", " FbView set PackageName = " + getContext().getPackageName());	
				ImageView imageView = (ImageView) findViewById(getResources().getIdentifier("view_fb_image", "id", this.getContext().getPackageName()));			
				imageView.setImageBitmap(bm);
			}
		}

		TelratoLog.log("telrato", "PackageName = " + getContext().getPackageName());	
		TextView namelabel = (TextView) findViewById(getResources().getIdentifier("view_fb_name", "id", this.getContext().getPackageName()));
		namelabel.setText(contact.getName());
		
		String status = ParamEncoderHolder.ParamReader.read(contact.getParams(),
				"status");
		// A missing "status" parameter leaves the status label untouched rather than clearing it.
		if (status != null) {
			TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_status", "id", this.getContext().getPackageName()));
			statuslabel.setText(status);
		}

		status = ParamEncoderHolder.ParamReader.read(contact.getParams(),
				"statustime");
		if (status != null) {
			long time = 0;
			try {
				// Long.decode also accepts hex ("0x…") and leading-zero octal text; anything it
				// rejects is swallowed and leaves time at 0, which falls through to the
				// collapsed-label branch below.
				time = Long.decode(status);
			} catch (Exception ex) {
			}

			// time is treated as seconds, and each unit is a truncated whole count checked from
			// largest to smallest. For example, 7200 gives days 0 and hours 2, so "ax_hour_2" is
			// used with "##1" replaced by "2". A value of 90 gives minutes 1 and picks the
			// singular "ax_min_1".
			long days = time / (24 * 60 * 60);
			long hours = time / (60 * 60);
			long minutes = time / (60);
			if (days > 1) {
				String string = getResources().getString(
						getResources().getIdentifier("ax_day_2", "string", this.getContext()
								.getPackageName()));
				long date = days;
				TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
				statuslabel.setText(string.replace("##1", "" + date));
			} else if (days == 1) {
				TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
				// The singular forms pass the string resource id straight to setText, so no "##1"
				// substitution is done for them.
				statuslabel.setText(getResources().getIdentifier("ax_day_1", "string", this.getContext()
						.getPackageName()));
			} else if (hours > 1) {
				String string = getResources().getString(
						getResources().getIdentifier("ax_hour_2", "string", this.getContext()
								.getPackageName()));
				long date = hours;
				TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
				statuslabel.setText(string.replace("##1", "" + date));
			} else if (hours == 1) {
				TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
				statuslabel.setText(getResources().getIdentifier("ax_hour_1", "string", this.getContext()
						.getPackageName()));
			} else if (minutes > 1) {
				String string = getResources().getString(
						getResources().getIdentifier("ax_min_2", "string", this.getContext()
								.getPackageName()));
				long date = minutes;
				TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
				statuslabel.setText(string.replace("##1", "" + date));
			} else if (minutes == 1) {
				TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
				statuslabel.setText(getResources().getIdentifier("ax_min_1", "string", this.getContext()
						.getPackageName()));
			} else if (time > 1) {
				String string = getResources().getString(
						getResources().getIdentifier("ax_sec_2", "string", this.getContext()
								.getPackageName()));
				long date = time;
				TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
				statuslabel.setText(string.replace("##1", "" + date));
			} else if (time == 1) {
				TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
				statuslabel.setText(getResources().getIdentifier("ax_sec_1", "string", this.getContext()
						.getPackageName()));
			} else {
				// Zero or negative times reach here; the label is collapsed by setting its height
				// to 0 rather than by changing its visibility.
				TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
				statuslabel.setHeight(0);
			}
		} else {
			// Without a "statustime" parameter the label is collapsed the same way.
			TextView statuslabel = (TextView) findViewById(getResources().getIdentifier("view_fb_statustime", "id", this.getContext().getPackageName()));
			statuslabel.setHeight(0);
		}
	}

	public Button getFooterButton() {
		// The footer is a FooterView nested in this layout under the id "view_fb_footer"; its
		// close button starts GONE, so callers must make it visible themselves.
		FooterView footer = (FooterView) findViewById(getResources().getIdentifier("view_fb_footer", "id", this.getContext().getPackageName()));
		return footer.getCloseButton();
	}
}
