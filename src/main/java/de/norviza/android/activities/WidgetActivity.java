package de.norviza.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import de.norviza.android.R;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.location.LocationProvider;
import de.norviza.android.map.mapviews.OetbMap;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.Log;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.tools.ToastTool;
import de.norviza.android.tracking.Wipe;
import de.norviza.android.views.autocomplete.DynamicAutoCompleteText;
import de.norviza.android.views.autocomplete.LocalAutoCompleteListProvider;
import de.norviza.android.views.autocomplete.ServerAutoCompleteListProvider;
import de.norviza.android.widget.SearchWidget;

import java.util.Locale;

public class WidgetActivity extends FragmentActivity
{

	private DynamicAutoCompleteText etWhat;

	private DynamicAutoCompleteText etWhere;

	/**
	 * Static, so the text outlives this activity instance within the process. It is written in
	 * startSearch and onPause and read back in initSearchLayout.
	 */
	private static String lastWhatText = "";

	private static String lastWhereText = "";

	/**
	 * Non-null only while the where field shows the address placed there by setCurrentLocation. It
	 * switches startSearch from sending the typed place (dv) to sending coordinates (cx/cy).
	 */
	private GeoLocationInfo currentLocation = null;

	private ProgressDialog progress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LocationProvider.init(this);
		ActivityHelper.init(this);
		setContentView(R.layout.activity_search_widget);

		// Kept invisible until initSearchLayout has set the window flags; that method makes it
		// visible again.
		findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
		initSearchLayout(getIntent());

		View mapDummyParent = findViewById(R.id.map_dummy_viewparent);
		if (mapDummyParent != null)
		{
			mapDummyParent.setVisibility(View.GONE);
		}

		etWhat = (DynamicAutoCompleteText) findViewById(R.id.widget_what);
		if (etWhat != null)
		{
			// Focus starts in the what field, so typing goes there first.
			etWhat.requestFocus();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Location updates run only while the activity is resumed; onPause disables them again.
		if (LocationProvider.getInstance(this) != null)
		{
			LocationProvider.getInstance(this).requestLocationUpdates();
		}

		OetbMap.onResume(this);
	}

	/**
	 * Positions the search layout over the widget using the source bounds of the launching intent,
	 * or keeps the layout's default position when the intent carries no bounds.
	 */
	private void initSearchLayout(Intent intent)
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		overridePendingTransition(0, 0);// kill the transitionanimation

		// unhide layout
		findViewById(R.id.search_layout).setVisibility(View.VISIBLE);

		// resize layout
		Rect bounds = intent.getSourceBounds();

		View layout = findViewById(R.id.search_layout);
		// The cast requires the layout's parent to be a RelativeLayout. With bounds (40, 300, 680,
		// 420), topMargin becomes 300, leftMargin 40 and width 680 - 40 = 640, matching the
		// widget's screen rectangle.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		if (bounds != null)
		{
			layoutParams.topMargin = bounds.top;
			layoutParams.leftMargin = bounds.left;
			layoutParams.width = bounds.right - bounds.left;
		}

		// delayed: hide the widget while the search layout is shown
		layout.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				// Runs 250 ms after layout; onPause calls SearchWidget.show as the counterpart.
				SearchWidget.hide(WidgetActivity.this);

			}
		}, 250);

		//click outside the layout => finish this activity
		findViewById(R.id.click_area).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		//no click inside the search_layout
		layout.setOnClickListener(null);

		findViewById(R.id.widget_loc).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setCurrentLocation();
			}
		});

		findViewById(R.id.widget_find).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startSearch();
			}
		});

		etWhat = (DynamicAutoCompleteText) findViewById(R.id.widget_what);
		etWhat.setText(lastWhatText);
		etWhat.setDynamicTextProvider(new LocalAutoCompleteListProvider());
		// SHOW_IMPLICIT only asks for the keyboard; a null manager is logged and the layout still
		// works.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null)
		{
			Log.e("WidgetActivity", "InputMethodManager is null! should not happen");
		}
		else
		{
			imm.showSoftInput(etWhat, InputMethodManager.SHOW_IMPLICIT);
		}

		etWhere = (DynamicAutoCompleteText) findViewById(R.id.widget_where);
		etWhere.setDynamicTextProvider(new ServerAutoCompleteListProvider());
		// A stored place like "Berlin - Mitte" is cut to "Berlin", and the static is overwritten
		// too. The length check covers text made only of separators, where split returns an empty
		// array.
		if (lastWhereText.contains(" - "))
		{
			String[] ortsarray = lastWhereText.split(" - ");
			if (ortsarray.length > 0)
			{
				lastWhereText = ortsarray[0];
			}
		}
		etWhere.setText(lastWhereText);
		etWhere.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Picking a suggestion selects the whole text and locks the field.
				// setCurrentLocation's clearing branch unlocks it again.
				etWhere.setSelection(0, etWhere.getText().length());
				etWhere.setEditable(false);

			}
		});

		etWhere.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Emptying the where field drops the pinned location, so the next search sends the
				// typed place instead of coordinates.
				if (!StringFormatTool.hasText(s.toString().trim()))
				{
					currentLocation = null;
				}

			}
		});

		View.OnKeyListener listener = new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Enter is handled the same way in both fields. Only ACTION_DOWN acts; the key-up
				// is still consumed by returning true. If both fields have text, the search
				// starts; if only what has text, focus moves to where; otherwise focus goes to
				// what. Any other key returns false and keeps its normal handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					if (event.getAction() != KeyEvent.ACTION_DOWN)
					{
						return true;
					}
					final String what = etWhat.getText().toString().trim();
					final String where = etWhere.getText().toString().trim();

					if (StringFormatTool.hasText(what) && StringFormatTool.hasText(where))
					{
						startSearch();
					}
					else if (StringFormatTool.hasText(what))
					{
						etWhere.requestFocus();
					}
					else
					{
						etWhat.requestFocus();
					}

					return true;
				}
				return false;
			}
		};
		etWhere.setOnKeyListener(listener);
		etWhat.setOnKeyListener(listener);

	}

	/**
	 * Toggles the pinned location. If one is set, it clears and unlocks the where field. Otherwise
	 * it writes the provider's current address into the field, selects it all, locks the field and
	 * pins that location for startSearch.
	 */
	private void setCurrentLocation()
	{
		if (currentLocation != null)
		{
			etWhere.setText("");
			etWhere.setEditable(true);
			currentLocation = null;
		}
		else
		{

			GeoLocationInfo location = LocationProvider.getInstance(this).getCurrentLocation();
			etWhere.setText(location.address);
			etWhere.setSelection(0, etWhere.getText().length());
			etWhere.setEditable(false);
			currentLocation = location;
		}
	}

	public void showProgressDialog(int messageId, final DialogInterface.OnCancelListener cancelListener)
	{
		// Below API level 11 the dialog gets the ProgressDialogV8 style. It is cancelable, and a
		// cancel is reported to cancelListener.
		if (DeviceInfo.getAndroidVersionInt() < 11)
		{
			progress = new ProgressDialog(this, R.style.ProgressDialogV8);
		}
		else
		{
			progress = new ProgressDialog(this);
		}
		progress.setTitle("");
		progress.setMessage(getResources().getString(messageId));
		progress.setCancelable(true);
		progress.setOnCancelListener(cancelListener);
		progress.show();
	}

	protected void startSearch()
	{
		String what = etWhat.getText().toString().trim();
		String where = etWhere.getText().toString().trim();

		// Both texts are stored before validation, so even a rejected search is restored next
		// time.
		lastWhatText = what;
		lastWhereText = where;
		if (!StringFormatTool.hasText(what))
		{
			ToastTool.showToast(R.string.msg_need_what, this);
			Wipe.action("Stichwort fehlt");
			return;
		}
		if (!StringFormatTool.hasText(where))
		{
			ToastTool.showToast(R.string.msg_need_where, this);
			Wipe.action("Ort fehlt");
			return;
		}

		etWhat.hideSoftKey(WidgetActivity.this);
		etWhere.hideSoftKey(WidgetActivity.this);

		// Keywords are matched in lower case with the German locale, and the first match in order
		// wins. For example, "Kino am Markt" gives po=cinema&radius=15. Without a keyword, po is c
		// when a location is pinned and v otherwise, and both of these also carry qs with the
		// encoded text.
		StringBuilder sb = new StringBuilder("norviza:///search?");
		if (what.toLowerCase(Locale.GERMAN).contains("benzinpreis"))
		{
			sb.append("po=fuel");
			sb.append("&");
			sb.append("radius=");
			sb.append("5");
		}
		else if (what.toLowerCase(Locale.GERMAN).contains("kino"))
		{
			sb.append("po=cinema");
			sb.append("&");
			sb.append("radius=");
			sb.append("15");
		}
		else if (what.toLowerCase(Locale.GERMAN).contains("geldautomat"))
		{
			sb.append("po=atm");
		}
		else if (what.toLowerCase(Locale.GERMAN).contains("notapotheke"))
		{
			sb.append("po=pha");
		}
		else if (currentLocation != null)
		{
			sb.append("po=c");
			sb.append("&");
			sb.append("qs=");
			sb.append(Uri.encode(what));
		}
		else
		{
			sb.append("po=v");
			sb.append("&");
			sb.append("qs=");
			sb.append(Uri.encode(what));
		}

		if (currentLocation != null)
		{
			sb.append("&");
			sb.append("cx=");
			sb.append(currentLocation.lon);
			sb.append("&");
			sb.append("cy=");
			sb.append(currentLocation.lat);
		}
		else
		{
			sb.append("&");
			sb.append("dv=");
			sb.append(Uri.encode(where));
		}

		String request = sb.toString();
		Log.i("WidgetSearch", "Request = " + request);
		Wipe.action("Suche mit Widget");

		// Reached only when a request was actually built, after both checks passed.
		etWhat.writeContainingText2DB();
		Bundle b = new Bundle();
		// Parsing then printing the request keeps the string as built; the query values are
		// appended encoded.
		b.putString("uri", Uri.parse(request).toString());
		b.putBoolean("from_splash", true);

		// finish follows the hand-off so the overlay does not stay on top of the started app.
		ActivityHelper.startApp(this, b);
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The transition is suppressed on leaving as well as on opening.
		overridePendingTransition(0, 0); // kill the transitionanimation
		// Runs on every pause, including the one after startSearch finishes.
		SearchWidget.show(this);

		if (etWhat != null && etWhere != null)
		{
			// The texts are saved even when no search was sent, so reopening the overlay restores
			// them.
			lastWhatText = etWhat.getText().toString().trim();
			lastWhereText = etWhere.getText().toString().trim();
		}

		if (LocationProvider.getInstance(this) != null)
		{
			LocationProvider.getInstance(this).disableLocationUpdates();
		}

		OetbMap.onPause();
	}

}
