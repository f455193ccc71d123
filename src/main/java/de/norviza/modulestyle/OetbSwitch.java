package de.norviza.modulestyle;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Modulestyle Switch
 */

public class OetbSwitch extends RelativeLayout {

    private ArrayList<OetbSwitchListener> listeners = new ArrayList<>();
    private TextView text;
    private SwitchCompat switchCompat;

    public OetbSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public OetbSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OetbSwitch(Context context, AttributeSet attrs, int attr) {
        super(context, attrs, attr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ViewGroup base = (ViewGroup) inflate(context, R.layout.ui_oetb_switch, this);

        // Children by position: the label must be first and the switch second in the root of
        // ui_oetb_switch.
        this.text = (TextView) ((ViewGroup) base.getChildAt(0)).getChildAt(0);
        this.switchCompat = (SwitchCompat) ((ViewGroup) base.getChildAt(0)).getChildAt(1);

        // Set before the XML attributes are applied, but no listener can exist yet, so the initial
        // setChecked notifies nobody.
        this.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for(OetbSwitchListener listener : listeners){
                    listener.onCheckedChanged(isChecked);
                }
            }
        });

        if (attrs != null) {

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OetbSwitch, 0, 0);

            this.setText(ta.getString(R.styleable.OetbSwitch_switchText));
            // Expects a color resource id, resolved in setColor.
            this.setColor(ta.getResourceId(R.styleable.OetbSwitch_switchTextColor, R.color.oetb_button_default_text_color));
            // setChecked fires the check listener only when the state really changes.
            this.setChecked((ta.getBoolean(R.styleable.OetbSwitch_switchChecked, false)));
            // Defaults to 17 sp when no size is given; the value is read as a float.
            this.setTextSize(ta.getFloat(R.styleable.OetbSwitch_seitchTextSize, 17));

            ta.recycle();
        }
    }

    public void addListener(OetbSwitchListener listener){
        listeners.add(listener);
    }

    public void removeListener(OetbSwitchListener listener){
        listeners.remove(listener);
    }

    public void removeAllListener(){
        listeners.clear();
    }

    public void setText(String text){
        this.text.setText(text);
    }

    public void setText(Spanned text){
        this.text.setText(text);
    }

    public void setTextSize(float size){
        this.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setColor(int color){
        this.text.setTextColor(getResources().getColor(color));
    }
    public void setChecked(boolean check){
        switchCompat.setChecked(check);
    }

    public boolean isChecked(){
        return switchCompat.isChecked();
    }

    public interface OetbSwitchListener {
        void onCheckedChanged(boolean isChecked);
    }

}
