package de.norviza.modulestyle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Composite button made of an inflated layout with top description, main text, bottom description
 * and an image, set from XML attributes or setters.
 */
public class OetbButton extends RelativeLayout {

    private TextView tvDescription;
    private TextView tvText;
    private ImageView ivImage;
    private TextView tvBottomDescription;

    public OetbButton(Context context) {
        super(context);
        init(context, null);
    }

    public OetbButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OetbButton(Context context, AttributeSet attrs, int attr) {
        super(context, attrs, attr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates into this layout, so getChildAt(0) later is the root of ui_oetb_button; the
        // click listener and padding rely on that.
        inflate(context, R.layout.ui_oetb_button, this);

        this.tvDescription = findViewById(R.id.oe_button_desc_top);
        this.tvText = findViewById(R.id.oe_button_text);
        this.tvBottomDescription = findViewById(R.id.oe_button_desc_bottom);
        this.ivImage = findViewById(R.id.oe_button_image);

        if (attrs != null) {

            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.OetbButton, 0, 0);

            String description = attributes.getString(R.styleable.OetbButton_buttonDescription);
            if (description != null && !description.isEmpty()) {
                setDescription(description);
                setDescriptionVisibility(true);
                // A visible description takes the place of the extra top and bottom padding views,
                // keeping the height stable.
                findViewById(R.id.extra_padding_top).setVisibility(GONE);
                findViewById(R.id.extra_padding_bottom).setVisibility(GONE);
            }

            this.setText(attributes.getString(R.styleable.OetbButton_buttonText));

            // Takes a color resource id, not a color value; setTextColor resolves it.
            setTextColor(attributes.getResourceId(R.styleable.OetbButton_buttonTextColor, R.color.oetb_button_default_text_color));

            boolean mbBold = attributes.getBoolean(R.styleable.OetbButton_bold, false);
            if (mbBold) tvText.setTypeface(tvText.getTypeface(), Typeface.BOLD);

            Drawable mdImage = attributes.getDrawable(R.styleable.OetbButton_buttonImage);
            if (mdImage != null) {
                setImage(mdImage);
                setImageVisibility(true);
            }

            // TypedArray must be recycled after use; it comes from a shared pool.
            attributes.recycle();
        }
        // Forces a white background after inflation, overriding any background set in XML.
        setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }

    public void setText(int resource) {
        tvText.setText(resource);
    }

    public void setTextMaxLines(int i){
        tvText.setMaxLines(i);
    }

    public void setDescription(String description) {

        tvDescription.setText(description);
        tvDescription.setVisibility(VISIBLE);
    }

    public void setBottomDescription(String description) {

        // The "*" is put in front even for null, where the text reads "*null", but the view is
        // then hidden.
        tvBottomDescription.setText("*" + description);

        if(description == null || "".equals(description)){
            tvBottomDescription.setVisibility(GONE);
        }else{
            tvBottomDescription.setVisibility(VISIBLE);
        }
    }


    /**
     * Description and extra padding exclude each other: showing one hides the other.
     */
    public void setDescriptionVisibility(boolean visible) {
        this.tvDescription.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            findViewById(R.id.extra_padding_top).setVisibility(GONE);
            findViewById(R.id.extra_padding_bottom).setVisibility(GONE);
        } else {
            findViewById(R.id.extra_padding_top).setVisibility(VISIBLE);
            findViewById(R.id.extra_padding_bottom).setVisibility(VISIBLE);
        }
    }

    public void setPaddingTopBottom(int paddingTop, int paddingBottom) {
        View base = this.getChildAt(0);
        base.setPadding(base.getPaddingLeft(), paddingTop,
                base.getPaddingRight(), paddingBottom);
    }

    /**
     * color must be a color resource id, not an ARGB value.
     */
    public void setTextColor(int color) {
        this.tvText.setTextColor(getResources().getColor(color));
    }

    public void setImage(Drawable drawable) {
        ivImage.setImageDrawable(drawable);
        ivImage.setVisibility(VISIBLE);
    }

    public void setImage(int resId) {
        // -1 is taken as "no image" and leaves the current image and visibility unchanged.
        if (resId != -1){
            ivImage.setImageResource(resId);
            ivImage.setVisibility(VISIBLE);
        }
    }

    public void setImageVisibility(boolean visible) {
        ivImage.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks go to the inflated root child, which covers this layout and would otherwise take
        // the touches.
        this.getChildAt(0).setOnClickListener(l);
    }

}
