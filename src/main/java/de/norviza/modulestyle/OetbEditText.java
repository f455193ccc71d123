package de.norviza.modulestyle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text field with an optional prefix (image or text, never both) and an optional clear button,
 * forwarding text and key events to listeners.
 */
public class OetbEditText extends RelativeLayout {

    private EditText editText;
    private ArrayList<OetbEditTextListener> listeners = new ArrayList<>();

    private RelativeLayout prefixRelativeLayout;
    private ImageView prefixImageView;
    private TextView prefixTextView;
    private ImageView suffixImageView;

    private boolean isClearButtonEnabled = false;

    public OetbEditText(Context context) {
        super(context);
        init(context, null);
    }

    public OetbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OetbEditText(Context context, AttributeSet attrs, int attr) {
        super(context, attrs, attr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ViewGroup base = (ViewGroup) inflate(context, R.layout.ui_oetb_edit_text, this);

        // Children are found by position, so the order in ui_oetb_edit_text must stay prefix
        // layout, edit text, suffix image inside the first child.
        this.prefixRelativeLayout = (RelativeLayout) ((ViewGroup) base.getChildAt(0)).getChildAt(0);
        this.prefixImageView = (ImageView) prefixRelativeLayout.getChildAt(0);
        this.prefixTextView = (TextView) prefixRelativeLayout.getChildAt(1);

        this.editText = (EditText) ((ViewGroup) base.getChildAt(0)).getChildAt(1);
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Listeners are called in the order added; adding or removing one from inside a
                // callback throws ConcurrentModificationException.
                for (OetbEditTextListener listener : listeners) {
                    listener.onTextChanged(s);
                }
                refreshClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Listener return values are ignored and false is always returned, so the key
                // event also reaches the EditText itself.
                for (OetbEditTextListener listener : listeners) {
                    listener.onKey(keyCode,event);
                }
                return false;
            }
        });

        this.suffixImageView = (ImageView) ((ViewGroup) base.getChildAt(0)).getChildAt(2);
        this.suffixImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires onTextChanged, so listeners see the cleared text.
                editText.setText("");
                setClearButtonVisibility(false);
            }
        });

        if (attrs != null) {

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OetbEditText, 0, 0);

            this.setHintText(ta.getString(R.styleable.OetbEditText_editHintText));
            // The clear button only shows when this flag is set; with it false, refreshClearButton
            // leaves the suffix image as it is.
            this.setClearButtonEnabled(ta.getBoolean(R.styleable.OetbEditText_editEnableClearButton, false));
            if (ta.getBoolean(R.styleable.OetbEditText_editNumbersOnly, false))
                this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            Drawable prefixImage = ta.getDrawable(R.styleable.OetbEditText_editPrefixImage);
            if (prefixImage != null) {
                this.setPrefixImage(prefixImage);
                this.setPrefixImageVisibility(true);
            }

            String prefixText = ta.getString(R.styleable.OetbEditText_editPrefixText);
            if (prefixText != null && !prefixText.isEmpty()) {
                this.setPrefixText(prefixText);
                this.setPrefixTextVisibility(true);
            }

            ta.recycle();
        }
    }

    public void addListener(OetbEditTextListener listener){
        listeners.add(listener);
    }

    public void removeListener(OetbEditTextListener listener){
        listeners.remove(listener);
    }

    public void removeAllListener(){
        listeners.clear();
    }


    public void setHintText(String hint) {
        this.editText.setHint(hint);
    }

    public void setClearButtonEnabled(boolean enable) {
        this.isClearButtonEnabled = enable;
    }

    public void setPrefixText(String prefix) {
        this.prefixTextView.setText(prefix);
    }

    /**
     * Showing the prefix text always hides the prefix image; setPrefixImageVisibility does the
     * reverse, so the last call wins.
     */
    public void setPrefixTextVisibility(boolean visible) {
        this.prefixRelativeLayout.setVisibility(visible ? VISIBLE : GONE);
        this.prefixTextView.setVisibility(visible ? VISIBLE : GONE);
        this.prefixImageView.setVisibility(GONE);
    }

    public void setPrefixImage(Drawable prefixImage) {
        this.prefixImageView.setImageDrawable(prefixImage);
    }

    public void setPrefixImageVisibility(boolean visible) {
        this.prefixRelativeLayout.setVisibility(visible ? VISIBLE : GONE);
        this.prefixImageView.setVisibility(visible ? VISIBLE : GONE);
        this.prefixTextView.setVisibility(GONE);
    }

    /**
     * Hidden with GONE, so the EditText can take the freed space.
     */
    private void setClearButtonVisibility(boolean visible) {
        this.suffixImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void refreshClearButton() {
        if (this.isClearButtonEnabled) {
            setClearButtonVisibility(getText().length() > 0);
        }
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    public String getTrimmedText() {
        return this.editText.getText().toString().trim();
    }

    public void setText(String text) {
        this.editText.setText(text);
        // The TextWatcher refreshes the button as well; this second call keeps it right when the
        // text does not change.
        refreshClearButton();
    }

    /**
     * Enabled state is delegated to the inner EditText only; this layout's own flag stays
     * unchanged.
     */
    @Override
    public void setEnabled(boolean enable) {
        this.editText.setEnabled(enable);
    }

    @Override
    public boolean isEnabled() {
        return this.editText.isEnabled();
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
     */
    public void hideSoftKey(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftKey(Context context){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public interface OetbEditTextListener {
        void onTextChanged(CharSequence text);
        boolean onKey(int keyCode, KeyEvent event);
    }

}
