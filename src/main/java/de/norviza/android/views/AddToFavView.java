/*
 * Compound view that switches between an "add to favourites" layout and an "is favourite" layout
 * and reports the user's choice to a single SimpleListener. The add button first checks
 * connectivity and shows a no-internet dialog when offline. Otherwise it switches the view to the
 * favourite state itself and then reports ADD. The edit button reports EDIT only when IntentTool
 * reports internet access. setIsFav is the one place that changes which layout shows, for callers
 * and for the add click alike.
 */
package de.norviza.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.IntentTool;
import de.norviza.modulestyle.OetbButton;

public class AddToFavView extends RelativeLayout {

    public enum AddFavState {
        ADD, EDIT
    }

    private OetbButton addFav;
    private OetbButton editFav;
    private View addFavLayout;
    private View removeFavLayout;

    /**
     * Records which of the two layouts is visible; only setIsFav writes it.
     */
    private boolean isFav;

    private SimpleListener<AddFavState> listener;

    public AddToFavView(Context context) {
        super(context);
        init(context);
    }

    public AddToFavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddToFavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the layout is inflated and the child references are set
     * before any public setter can run.
     */
    private void init(final Context context) {
        inflate(context, R.layout.view_add_to_fav, this);

        addFav = (OetbButton) findViewById(R.id.add_to_fav_button);
        editFav = (OetbButton) findViewById(R.id.add_to_fav_edit_button);
        addFavLayout = findViewById(R.id.add_fav_layout);
        removeFavLayout = findViewById(R.id.is_fav_layout);



        // Sets the add button's icon to 45 by 45 dp and its text to 45 dp high, converted to
        // pixels by DeviceInfo, by editing the existing layout params in place.
        View addFavButtonImage = addFav.findViewById(R.id.oe_button_image);
        addFavButtonImage.getLayoutParams().width = DeviceInfo.dpToPx(45);
        addFavButtonImage.getLayoutParams().height = DeviceInfo.dpToPx(45);
        View addFavButtonText = addFav.findViewById(R.id.oe_button_text);
        addFavButtonText.getLayoutParams().height = DeviceInfo.dpToPx(45);

        addFav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!DeviceInfo.isInternetConnected(context)){
                        // The dialog call casts the context, so the view must be hosted by an
                        // ActivityBase; any other context throws a ClassCastException here.
                        SimpleDialogs.showSimpleDialog((ActivityBase) context,R.string.msg_no_internet_title,R.string.msg_no_internet_hint);
                        return;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // The view switches to the favourite layout before the listener is told, so it
                // shows the new state even when no listener is set.
                setIsFav(true);

                if (listener != null) {
                    listener.onReturnData(AddFavState.ADD);
                }
            }
        });
        editFav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the click is dropped and the listener hears nothing.
                if (!IntentTool.hasInternet(getContext())) return;

                if (listener != null) {
                    listener.onReturnData(AddFavState.EDIT);
                }
            }
        });
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
        if (this.isFav) {
            removeFavLayout.setVisibility(VISIBLE);
            addFavLayout.setVisibility(GONE);
        } else {
            removeFavLayout.setVisibility(GONE);
            addFavLayout.setVisibility(VISIBLE);
        }
    }

    public void setOnAddToFavListener(SimpleListener<AddFavState> listener) {
        this.listener = listener;
    }
}
