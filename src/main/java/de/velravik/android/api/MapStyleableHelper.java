package de.velravik.android.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import de.velravik.android.maptripapi.R;

/**
 * Maps IwMapView styleable attributes from generated resources so callers need not reference R
 * directly.
 */
class MapStyleableHelper {

    /**
     * Helper method to obtain Styleable attributes.
     *
     * @param context Context
     * @param attrs set of attributes.
     * @return TypedArray.
     */
    public static TypedArray getTypedArray(Context context, AttributeSet attrs) {
        // Default style attribute and default style resource are both 0, so only the attrs and
        // theme values apply; callers must recycle the returned TypedArray.
        return context.getTheme().obtainStyledAttributes(attrs, R.styleable.IwMapView, 0, 0);
    }

    /**
     * Gets the index of the useTextureView attribute.
     *
     * @return index of useTextureView attribute.
     */
    public static int getUseTextureViewId() {
        // Index within the IwMapView styleable array, not a resource id.
        return R.styleable.IwMapView_useTextureView;
    }

    /**
     * Gets the index of the perspective attribute.
     *
     * @return index of perspective attribute.
     */
    public static int getPerspectiveId() {
        return R.styleable.IwMapView_perspective;
    }

    /**
     * Gets the index of the enableLocationTracking attribute.
     *
     * @return index of enableLocationTracking attribute.
     */
    public static int getLocationTrackingId() {
        return R.styleable.IwMapView_enableLocationTracking;
    }

    /**
     * Gets the index of the showVehicleIcon attribute.
     *
     * @return index of showVehicleIcon attribute.
     */
    public static int getShowVehicleIconId() {
        return R.styleable.IwMapView_showVehicleIcon;
    }


    /**
     * Gets the index of the colorProfile attribute.
     *
     * @return index of colorProfile attribute.
     */
    public static int getColorProfileId() {
        return R.styleable.IwMapView_colorProfile;
    }

    /**
     * Gets the index of the visiblePoiSourceNames attribute.
     *
     * @return index of visiblePoiSourceNames attribute.
     */
    public static int getVisiblePoiSourceNamesId() {
        return R.styleable.IwMapView_visiblePoiSourceNames;
    }

    /**
     * Gets the index of the visiblePoiCategoryNames attribute.
     *
     * @return index of visiblePoiCategoryNames attribute.
     */
    public static int getVisiblePoiCategoryNamesId() {
        return R.styleable.IwMapView_visiblePoiCategoryNames;
    }

    /**
     * Gets the index of the iwId attribute.
     *
     * @return index of iwId attribute.
     */
    public static int getIwIdId() {
        return R.styleable.IwMapView_iwId;
    }
}
