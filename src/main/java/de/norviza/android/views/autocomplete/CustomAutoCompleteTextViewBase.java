/*
 * Combines an AutoCompleteTextView, a delete icon and an optional prefix icon or text into one
 * inflated input view. init inflates the layout and finds the children. Outside the layout editor
 * it also applies styled XML attributes and wires the listeners, and the other methods rely on
 * those views being set. Suggestion clicks pass through onItemClick to a listener the caller
 * supplies. The delete icon clears the field and makes it editable again.
 */
package de.norviza.android.views.autocomplete;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.interfaces.AutoCompleteListProvider;

public class CustomAutoCompleteTextViewBase extends RelativeLayout implements
		View.OnClickListener
{
	protected AutoCompleteTextView inputText;
	protected ImageView deleteImage;
	protected String hint;
	protected int mode = -1;
	protected AutoCompleteListProvider listProvider = null;
	private String inputType;
	private AdapterView.OnItemClickListener itemClickListener;
	private RelativeLayout prefixRelativeLayout;
	private ImageView prefixImageView;
	private TextView prefixTextView;
	private boolean isEditable = true;

	public CustomAutoCompleteTextViewBase(Context context)
	{
		super(context);
		init(context, null);
	}

	public CustomAutoCompleteTextViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public void setDynamicTextProvider(AutoCompleteListProvider listProvider)
	{
		this.listProvider = listProvider;
	}

	private void init(Context context, AttributeSet attrs)
	{
		inflate(context, R.layout.view_custominputfield, this);
		inputText = (AutoCompleteTextView) findViewById(R.id.inputfield_textinput);
		deleteImage = (ImageView) findViewById(R.id.inputfield_deleteimage);
		prefixRelativeLayout = (RelativeLayout) findViewById(R.id.prefix);

		// The prefix layout must hold the image as child 0 and the text as child 1, or these casts
		// fail.
		prefixImageView = (ImageView) prefixRelativeLayout.getChildAt(0);
		prefixTextView = (TextView) prefixRelativeLayout.getChildAt(1);

		// The layout editor stops here, after the views are found, so previews get no attributes
		// or listeners.
		if (isInEditMode())
		{
			return;
		}

		if (attrs != null)
		{
			// Attributes are read by index: 2 hint, 3 input type, 4 mode with -1 as the default, 5
			// prefix image, 6 prefix text.
			TypedArray ta = getContext().obtainStyledAttributes(attrs,
					R.styleable.CustomAutoComplete);
			hint = ta.getString(2);
			mode = ta.getInt(4, -1);
			inputType = ta.getString(3);
			Drawable drawable = ta.getDrawable(5);
			if (drawable != null)
			{
				setPrefixImage(drawable);
				setPrefixImageVisibility(true);
			}

			// When both an image and a text are given, the text wins, because
			// setPrefixTextVisibility hides the image shown just above.
			String text = ta.getString(6);
			if (text != null && !text.isEmpty())
			{
				setPrefixText(text);
				setPrefixTextVisibility(true);
			}
		}

		// Suggestions appear from the first typed character; only the literal input type "number"
		// changes the keyboard.
		inputText.setThreshold(1);
		inputText.setHint(hint);
		if (inputType != null && inputType.equals("number"))
		{
			inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		this.deleteImage.setOnClickListener(this);

		inputText
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// forward to this view's own item click handling
						CustomAutoCompleteTextViewBase.this.onItemClick(parent, view, position, id);
					}
				});

		// The id is read during construction, so only an id set in XML is in place yet; the offset
		// of -10 pixels pulls the dropdown up over the view's lower edge.
		inputText.setDropDownAnchor(this.getId());
		inputText.setDropDownVerticalOffset(-10);
		inputText.setDropDownBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.box_shadow));
	}


	/**
	 * Replaces any earlier focus listener on the field. The length is taken when focus arrives,
	 * and the selection is posted twice so it is applied after the focus change has been processed
	 * rather than during it.
	 */
	public void setAllSelectedOnFocus(final boolean selectAll)
	{
		inputText.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus && inputText.getText() != null && selectAll)
				{
					final int lenght = inputText.getText().length();
					if (lenght > 0)
					{

						inputText.post(new Runnable()
						{

							@Override
							public void run()
							{
								inputText.setSelection(0, lenght);
								inputText.post(new Runnable()
								{
									
									@Override
									public void run()
									{
										inputText.setSelection(0, lenght);
									}
								});
							}
						});
					}
				}
			}
		});
	}

	public void setPrefixText(String text)
	{
		prefixTextView.setText(text);
	}

	/**
	 * Text and image share one prefix slot: showing either one hides the other, and passing false
	 * hides the whole prefix.
	 */
	public void setPrefixTextVisibility(boolean visible)
	{
		prefixRelativeLayout.setVisibility(visible ? VISIBLE : GONE);
		prefixTextView.setVisibility(visible ? VISIBLE : GONE);
		prefixImageView.setVisibility(GONE);
	}

	public void setPrefixImage(Drawable image)
	{
		prefixImageView.setImageDrawable(image);
	}

	public void setPrefixImageVisibility(boolean visible)
	{
		prefixRelativeLayout.setVisibility(visible ? VISIBLE : GONE);
		prefixImageView.setVisibility(visible ? VISIBLE : GONE);
		prefixTextView.setVisibility(GONE);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (itemClickListener != null)
		{
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	public void setSelection(int start, int end)
	{
		inputText.setSelection(start, end);
	}

	public void setSelection(int index)
	{
		inputText.setSelection(index);
	}

	public boolean isEditable()
	{
		return isEditable;
	}

	/**
	 * The field's key listener is kept in its tag whenever one is set, so after disabling with a
	 * null listener it can be restored from the tag; the field's tag must not be used for anything
	 * else. For example, setEditable(false) stores the listener and clears it, and
	 * setEditable(true) then finds no listener, keeps the stored one and puts it back.
	 */
	public void setEditable(boolean isEditable)
	{
		this.isEditable = isEditable;
		if (inputText.getKeyListener() != null)
		{
			inputText.setTag(inputText.getKeyListener());
		}

		if(isEditable) {
			inputText.setKeyListener((KeyListener) inputText.getTag());
		} else {
			inputText.setKeyListener(null);
		}
	}

	public String getText()
	{
		return inputText.getText().toString();
	}
	
	public void setText(CharSequence input)
	{
		inputText.setText(input);
		inputText.setSelection(inputText.getText().length());
	}
	
	public void setAdapter(ArrayAdapter<String> adapter) {
		inputText.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Clearing also re-enables editing, so a field locked by setEditable(false) can be typed
		// in again, and focus returns to it.
		case R.id.inputfield_deleteimage:
			inputText.setText("");
			setEditable(true);
			inputText.requestFocus();
			break;
		}
	}

	public void getInputFocus()
	{
		inputText.requestFocus();
	}

	@Override
	public void setOnKeyListener(View.OnKeyListener mOnKeyListener)
	{// key events go to the input field instead of the layout
		// inputText is null until init runs, so a call made before then is dropped.
		if (inputText != null)
		{
			inputText.setOnKeyListener(mOnKeyListener);
		}
	}

	public void hideSoftKey(Context context)
	{
		if (context != null)
		{
			InputMethodManager mgr = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (mgr != null)
			{
				// HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
				mgr.hideSoftInputFromWindow(inputText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void showSoftKey(Context context)
	{
		if (context != null)
		{
			InputMethodManager mgr = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void addTextChangedListener(TextWatcher tw) {
		inputText.addTextChangedListener(tw);
	}
}
