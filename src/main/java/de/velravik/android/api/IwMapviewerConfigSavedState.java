/*
 * Carries an IwMapView's configuration, map centre and viewing height through the view's
 * saved-state Parcel. The public constructor captures the values, and writeToParcel writes them
 * after the superclass state. CREATOR rebuilds the object through the private Parcel constructor,
 * which must read the values in the same order.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Instance state of an IwMapView: its map configuration, the last map centre and the viewing height,
 * kept across the activity's recreation.
 */
class IwMapviewerConfigSavedState extends View.BaseSavedState {
    private final IwMapviewerConfig config;
    private final Position mapCenterCoord;
    private final Double viewingHeight;

    IwMapviewerConfigSavedState(Parcelable superState, IwMapviewerConfig config, Position mapCenterCoord,
            Double viewingHeight) {
        super(superState);
        this.config = config;
        this.mapCenterCoord = mapCenterCoord;
        this.viewingHeight = viewingHeight;
    }

    private IwMapviewerConfigSavedState(Parcel in) {
        super(in);
        config = in.readParcelable(IwMapviewerConfig.class.getClassLoader());
        // Position travels as a Serializable, so it must implement Serializable; the cast restores
        // its type.
        mapCenterCoord = (Position) in.readSerializable();
        // readValue can return null, so a missing viewing height survives the round trip.
        viewingHeight = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(config, flags);
        out.writeSerializable(mapCenterCoord);
        out.writeValue(viewingHeight);
    }

    IwMapviewerConfig getConfig() {
        return config;
    }

    Position getMapCenterCoord() {
        return mapCenterCoord;
    }

    Double getViewingHeight() {
        return viewingHeight;
    }

    /**
     * Android looks up this static field by name to recreate the state from a Parcel.
     */
    public static final Parcelable.Creator<IwMapviewerConfigSavedState> CREATOR =
            new Parcelable.Creator<IwMapviewerConfigSavedState>() {
                @Override
                public IwMapviewerConfigSavedState createFromParcel(Parcel in) {
                    return new IwMapviewerConfigSavedState(in);
                }

                @Override
                public IwMapviewerConfigSavedState[] newArray(int size) {
                    return new IwMapviewerConfigSavedState[size];
                }
            };
}
