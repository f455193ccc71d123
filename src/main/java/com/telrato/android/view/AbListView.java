/*
 * Displays the rows for one Reply in an inflated ListView and forwards the user's choice to an
 * AbListViewListener. populate builds the ListEntry rows in a fixed order, binds them through a
 * ResultAdapter and installs two selection paths: the adapter's SelectionListener and the
 * ListView's item-click handler. The layout and every id are resolved by name with getIdentifier
 * against the app package. getSelectedResult and isSelectedAlternative read the ListView's current
 * selection, so they only give useful answers after populate has set an adapter.
 */
package com.telrato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrato.android.TelratoApplication;
import com.telrato.android.ad.interfaces.AdListener;
import com.telrato.android.ui.list.ListEntry;
import com.telrato.android.ui.list.ResultAdapter;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;

import java.util.ArrayList;

public class AbListView extends RelativeLayout {

	/**
	 * Stays null until setListener; every forwarding path checks for null, so events before that
	 * are dropped.
	 */
	AbListViewListener listener = null;

	private AttributeSet attributes = null;
	
	public AbListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			// Inflating with this as the root attaches the layout's children to this view, which
			// is what lets the later findViewById lookups find the list.
			inflater.inflate(getResources().getIdentifier(
							"ax_view_ab_list", "layout",
							getContext().getPackageName()), this);
		}

		attributes = attrs;
	}

	
	/**
	 * Row order is the order of the add calls: the no-answer text row, the main item, an optional
	 * alternative row, optional type-24 row, the others row, reply items from index 1 on, then a
	 * final type-24 row. Each call builds a fresh row list and replaces the adapter.
	 */
	public void populate(Reply reply, Bitmap searchTileNormal, Bitmap searchTileHover, boolean showOthers) {
		ArrayList<ListEntry> items = new ArrayList<ListEntry>();
		
		
		ContactData m = Reply.getMainItem(reply);		
		items.add(new ListEntry(276, null, getResources().getString(getResources().getIdentifier(
				"ax_no_answer", "string", getContext().getPackageName())), null, null, reply));
	
		items.add(new ListEntry(1, m, null, searchTileNormal, searchTileHover, reply));
		
		if(showOthers) {
			// The alternative row needs all three: showOthers, an alternative on the main item,
			// and isSupported returning false.
			if(ContactData.getAlternative(m)!=null && !TelratoApplication.isSupported())
				items.add(new ListEntry(2, m, null, null, null, reply));
		}		

		if(showOthers)
			items.add(new ListEntry(24, null, null, null, null, reply));
		
		// When unsupported, the others row is always added, with the count appended after ": ", so
		// a count of 3 gives the label followed by ": 3". When supported, it appears only with
		// showOthers and carries no count.
		if(!TelratoApplication.isSupported())
			items.add(new ListEntry(276, null, getResources().getString(getResources().getIdentifier(
					"ax_others", "string", getContext().getPackageName()))+": "+ reply.getOthersCount(), null, null, reply));
		else{
			if(showOthers)
				items.add(new ListEntry(532, null, getResources().getString(getResources().getIdentifier(
						"ax_others", "string", getContext().getPackageName())), null, null, reply));
		}
		
		TelratoApplication application = TelratoApplication.getInstance(getContext().getApplicationContext());
		String zoneSeverity = null;
		// index of the result shown as an ad; 0xFF means none
		int faceIndex = 0xFF;
		AdListener adListener = application.getAdListener();
		// The first enabled zone in this order wins and fixes which reply index becomes the ad
		// row.
		if(adListener.isZoneEnabled("zone15dt")) {
			zoneSeverity = "zone15dt";
			faceIndex = 1;
		}
		else if(adListener.isZoneEnabled("zone29dt")) {
			zoneSeverity = "zone29dt";
			faceIndex = 2;			
		}
		else if(adListener.isZoneEnabled("zone30dt")) {
			zoneSeverity = "zone30dt";
			faceIndex = 3;
		}
		
		// Starts at index 1, so reply item 0 is never added by this loop. Example: zone29dt
		// enabled and four items gives index 1 and 3 as type-1 rows and index 2 as a type-32 row
		// carrying "zone29dt".
		for(int i=1;i<reply.getItems().size();i++) {
			if(faceIndex==i)
				items.add(new ListEntry(32, (ContactData) reply.getItems().get(i), null, searchTileNormal, searchTileHover, reply, zoneSeverity));
			else
				items.add(new ListEntry(1, (ContactData) reply.getItems().get(i), null, searchTileNormal, searchTileHover, reply));
		}
		
		items.add(new ListEntry(24, null, null, null, null, reply));
		
		ListView list = (ListView) findViewById(getResources().getIdentifier(
				"view_ab_list_list", "id", getContext().getPackageName()));
		
		Drawable selector = application.getStore().getSelector("ab-result");
		// Without a store selector the ListView keeps its default selector.
		if(selector!=null) 		
			list.setSelector(selector);
		
		ResultAdapter adapter = new ResultAdapter(getContext(), items);
		adapter.setSelectionListener(new SelectionListener() {
			
			@Override
			public void onSelected(ContactData data, boolean isClick2Alternive) {
				
				if(listener!=null)
					listener.onItemSelected(data, isClick2Alternive);
				
			}
		});
		
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View arg1, int i, long arg3) {

				ListView list = (ListView) findViewById(getResources().getIdentifier(
						"view_ab_list_list", "id", getContext().getPackageName()));
				
				ListEntry item = ((ListEntry) list
						.getAdapter().getItem(i));
				
				if(item!=null && listener!=null) {					
					// Bit 2 of the entry flags chooses the two-argument callback with true;
					// otherwise the single-argument overload is called.
					if((item.getFlags() & 2)>0) {
						listener.onItemSelected(item.getItem(), true);
					}
					else
						listener.onItemSelected(item.getItem());
				}
			}
		});
	}
	
	public ContactData getSelectedResult() {
		
		ListView list = (ListView) findViewById(getResources().getIdentifier(
				"view_ab_list_list", "id", getContext().getPackageName()));
		
		// The ListView's selected item comes from focus navigation; with no selected row this
		// yields null.
		ListEntry item = (ListEntry) list.getSelectedItem();
		
		if(item!=null)
			return item.getItem();
		
		return null;
	}
	
	public boolean isSelectedAlternative() {
		ListView list = (ListView) findViewById(getResources().getIdentifier(
				"view_ab_list_list", "id", getContext().getPackageName()));
		
		ListEntry item = (ListEntry) list.getSelectedItem();
		
		if(item!=null && (item.getFlags() & 2)>0)
			return true;
		
		return false;
	}
	
	public void setListener(AbListViewListener listener) {
		this.listener = listener;
	}	
}
