/*
 * Shows where a result's data came from. The constructor picks one of three layouts from the
 * right_align and middle attributes, with right_align taking precedence. setSource hides both text
 * views when the reply has no provider, shows a fixed string when the provider is "contact", and
 * otherwise splits the ax_found_in template into a label and a provider name, taking the name and
 * link URL from the item first and the reply second. When a URL is found the provider is shown as
 * a clickable HTML link.
 */
package com.telrato.android.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrato.data.ContactData;
import com.telrato.data.Reply;
import com.telrato.util.TelratoLog;
import com.telrato.util.params.ParamReader;

public class DataSourceView extends RelativeLayout {
	
	private Context context;
	
	public DataSourceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Attributes are read with a null namespace, so they must be written unprefixed; attrs is
		// dereferenced here and must not be null.
		boolean align_right = attrs.getAttributeBooleanValue(null, "right_align", false);
		boolean align_middle = attrs.getAttributeBooleanValue(null, "middle", false);
		
		if (inflater != null) {
			
			TelratoLog.debug("telrato", "DataSourceView PackageName = "+getContext().getPackageName());
			
			if (align_right) {
				inflater.inflate(getResources().getIdentifier("ax_view_data_source_right", "layout", getContext().getPackageName()), this);
			} else if (align_middle) {
				inflater.inflate(getResources().getIdentifier("ax_view_data_source_middle", "layout", getContext().getPackageName()), this);
			} else {
				inflater.inflate(getResources().getIdentifier("ax_view_data_source", "layout", getContext().getPackageName()), this);
			}
			
			TelratoLog.debug("telrato", "DataSourceView style PackageName = "+align_right+" "+align_middle);
		}
	}

	public void setSource(Reply result, ContactData item) {
		if(result.getProvider()!=null && result.getProvider().length()!=0) {
			
			// Exact, case-sensitive match on the reply's provider.
			if(result.getProvider().compareTo("contact") == 0){
				findViewById(getResources().getIdentifier("view_data_source_sourcetxt", "id", getContext().getPackageName())).setVisibility(GONE);
				((TextView)findViewById(getResources().getIdentifier("view_data_source_source", "id", getContext().getPackageName()))).setText(getResources().getIdentifier(
						"ax_found_in_contacts", "string", getContext().getPackageName()));
			}
			else {
				String source = getContext().getString(getResources().getIdentifier("ax_found_in", "string", getContext().getPackageName()));

				int sourceId = getResources().getIdentifier("view_data_source_source", "id", getContext().getPackageName());
				int sourcetxtId = getResources().getIdentifier("view_data_source_sourcetxt", "id", getContext().getPackageName());
				int providerId = sourceId;
				
				// when the text starts with the placeholder, the provider goes into the other view
				if (source.indexOf("##1") == 0) {
					providerId = sourcetxtId;
					sourcetxtId = sourceId;
				}
				// Example: a template "##1 X" starts with the placeholder, so the provider goes to
				// the sourcetxt view and the label "X" to the source view.
				source = source.replace("##1", "").trim();
				// When the remaining label matches this literal ignoring case, the provider name
				// later gets "'de" appended and passed through ItemView.fixDen.
				boolean found = source.compareToIgnoreCase("bulundu") == 0;
				
				((TextView)findViewById(sourcetxtId)).setText((providerId == sourceId?source+' ':' '+source));
				
				String provider = null;
				String url = null;
				// Item-level provider and URL take priority; the reply supplies whichever is
				// missing.
				if (item != null) {
					provider = item.getProvider();
					url = ParamReader.getValue(item.getParams(),
							"providerurl");
					TelratoLog.debug("telrato http", "PROVIDER in item: " + provider+" url:"+url);
				}
				if (provider==null || provider.length()==0) {
					provider = result.getProvider();
					TelratoLog.debug("telrato http", "PROVIDER in replyitem: " + provider+" url:"+url);
				}
				
				if (provider!=null && provider.length()>0) {
					if (found)
						provider = ItemView.fixDen(provider + "\'de");
					TextView tv = ((TextView)findViewById(providerId));
					// The URL fallback is independent of the provider fallback, so an item's
					// provider can be linked to the reply's URL.
					if (url==null || url.length()==0) {
						url = ParamReader.getValue(result.getParams(),
								"providerurl");
					}
					if (url!=null && url.length()>0) {
						// Both URL and provider text are HTML-escaped before the anchor is built,
						// and LinkMovementMethod makes the link respond to taps.
						tv.setText(Html.fromHtml("<a href=\""+TextUtils.htmlEncode(url)+"\">"+TextUtils.htmlEncode(provider)+"</a>"));
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						tv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
							}
						});
					}
					else
						tv.setText(provider);
				}
			}
		}
		else {
			findViewById(getResources().getIdentifier("view_data_source_source", "id", getContext().getPackageName())).setVisibility(GONE);
			findViewById(getResources().getIdentifier("view_data_source_sourcetxt", "id", getContext().getPackageName())).setVisibility(GONE);
		}
			
	}

}
