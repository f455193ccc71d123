/*
 * Holds a mapviewer's settings (perspective, vehicle icon, location tracking, rotation, color
 * profile, map content type and route guidance) as nullable boxed fields. They can be captured
 * from a live Mapviewer, read from layout attributes, copied from another config, or written to
 * and read back from a Parcel. Capturing and applying both go through an ApiCallHelper whose
 * Callable touches the mapviewer. applyConfiguration hands off to the overridable
 * applyConfigurationOnApiThread, so subclasses can extend what is applied. A null field means the
 * matching mapviewer setting is left unchanged when the configuration is applied.
 */
package de.velravik.android.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.util.AttributeSet;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.MapType;

import java.util.concurrent.Callable;

/**
 * This class encapsulates the configurable portion of the mapviewer.
 */
public class IwMapviewerConfigBase {

    public IwMapviewerConfigBase(final Mapviewer mapviewer) {

        // When mapviewer is null nothing is read, and the field initializers stay in place, such
        // as the 3D perspective and VECTOR map type.
        if (mapviewer != null) {
            // use ApiCallHelper on API thread as we want to read the map content
            final ApiCallHelper<ApiError> helper = new ApiCallHelper<ApiError>(
                    new Callable<ApiError>() {

                        @Override
                        public ApiError call() throws Exception {

                            // The Callable writes straight into this instance's fields, storing
                            // perspective and map type as their enum int values.
                            perspective = mapviewer.getPerspective()
                                    .getIntVal();
                            showVehicleIcon = mapviewer
                                    .isVehicleIconVisible();
                            isLocationTrackingEnabled = mapviewer
                                    .isLocationTrackingEnabled();
                            isRotationEnabled = mapviewer
                                    .isRotationEnabled();
                            colorProfile = mapviewer.getColorProfile();
                            mapType = mapviewer.getMapContent().getType()
                                    .getIntVal();
                            isRouteGuidanceEnabled = mapviewer
                                    .getRouteGuidanceMode();

                            return ApiError.OK;
                        }
                    }, true);

            helper.execute(false);

        }
    }

    /**
     * Constructor: loads no values - this should not be used by an application.
     */
    public IwMapviewerConfigBase() {
    }

    public IwMapviewerConfigBase(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            // This call can be overridden, and it runs from the constructor, so a subclass
            // override executes before that subclass's own field initializers.
            parseStyleAttributes(context, attrs);
        }
    }

    /**
     * Constructor used in de-serialization.
     * 
     * @param parcel the configuration is read from.
     */
    public IwMapviewerConfigBase(final Parcel parcel) {
        // Reads the seven values in exactly the order writeToParcel writes them; changing one side
        // without the other shifts every later value. Subclass constructors read their own values
        // after this one returns.
        perspective = (Integer) parcel.readValue(Integer.class.getClassLoader());
        showVehicleIcon = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        isLocationTrackingEnabled = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        isRotationEnabled = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        colorProfile = (String) parcel.readValue(String.class.getClassLoader());
        mapType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        isRouteGuidanceEnabled = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Copy-constructor: generates a new instance that copies the given configuration.
     * 
     * @param toBeCopied config to be copied
     */
    public IwMapviewerConfigBase(final IwMapviewerConfigBase toBeCopied) {
        perspective = toBeCopied.perspective;
        showVehicleIcon = toBeCopied.showVehicleIcon;
        isLocationTrackingEnabled = toBeCopied.isLocationTrackingEnabled;
        isRotationEnabled = toBeCopied.isRotationEnabled;
        colorProfile = toBeCopied.getColorProfile();
        mapType = toBeCopied.mapType;
        isRouteGuidanceEnabled = toBeCopied.isRouteGuidanceEnabled;
    }

    /**
     * writeValue also records nulls, so a null field comes back as null through the parcel
     * constructor. Subclasses append their values after these.
     */
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeValue(perspective);
        out.writeValue(showVehicleIcon);
        out.writeValue(isLocationTrackingEnabled);
        out.writeValue(isRotationEnabled);
        out.writeValue(colorProfile);
        out.writeValue(mapType);
        out.writeValue(isRouteGuidanceEnabled);
    }

    /**
     * Zero tells the Parcelable framework that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public MapPerspective getPerspective() {
        return MapPerspective.getByInt(perspective);
    }

    public void setPerspective(final MapPerspective perspective) {
        // Stores the enum's int value, so the argument must not be null.
        this.perspective = perspective.getIntVal();
    }

    public void setShowVehicleIcon(final boolean showVehicleIcon) {
        this.showVehicleIcon = showVehicleIcon;
    }

    public Boolean getShowVehicleIcon() {
        return showVehicleIcon;
    }

    public MapType getMapType() {
        // A null map type, for example one restored from a parcel that held null, reads as VECTOR.
        return mapType != null ? MapType.getByInt(mapType) : MapType.VECTOR;
    }

    public void setMapType(final MapType mapType) {
        this.mapType = mapType.getIntVal();
    }

    /**
     * Set if you want to use route guidance mode or not.
     * 
     * @param value True if route guiance should be used.
     */
    public void setRouteGuidanceEnabled(final boolean value) {
        isRouteGuidanceEnabled = value;
    }

    /**
     * Get if you are using route guidance mode or not.
     * 
     * @return True if route guiance is used.
     */
    public Boolean isRouteGuidanceEnabled() {
        return isRouteGuidanceEnabled;
    }

    public void setIsLocationTrackingEnabled(final boolean isLocationTrackingEnabled) {
        this.isLocationTrackingEnabled = isLocationTrackingEnabled;
    }

    public Boolean getIsLocationTrackingEnabled() {
        return isLocationTrackingEnabled;
    }

    public void setIsRotationEnabled(final boolean isRotationEnabled) {
        this.isRotationEnabled = isRotationEnabled;
    }

    public Boolean getIsRotationEnabled() {
        return isRotationEnabled;
    }

    public void setColorProfile(final String colorProfile) {
        this.colorProfile = colorProfile;
    }

    public String getColorProfile() {
        return colorProfile;
    }

    /**
     * Does nothing when map is null. Otherwise the Callable calls the overridable
     * applyConfigurationOnApiThread, so subclass overrides run inside the same helper call.
     */
    public final void applyConfiguration(final Mapviewer map, final int iwId) {
        if (map == null) {
            return;
        }

        // use ApiCallHelper on API thread as we manipulate the map content
        // during config.apply
        final ApiCallHelper<ApiError> helper = new ApiCallHelper<ApiError>(new Callable<ApiError>() {

            @Override
            public ApiError call() throws Exception {

                applyConfigurationOnApiThread(map, iwId);
                return ApiError.OK;
            }
        }, true);

        helper.execute(false);
    }

    // Attention - this method is *not* run on the main thread!
    /**
     * Do not use this method directly, use applyConfiguration() rather
     * 
     * @param mapviewer
     */
    public void applyConfigurationOnApiThread(final Mapviewer mapviewer, final int iwId) {

        // Each setting is applied only when its field is non-null, in this order: perspective,
        // vehicle icon, location tracking, rotation, color profile, map content, then route
        // guidance.
        if (perspective != null) {
            mapviewer.setPerspective(getPerspective());
        }

        if (showVehicleIcon != null) {
            mapviewer.showVehicleIcon(showVehicleIcon);
        }

        if (isLocationTrackingEnabled != null) {
            mapviewer.enableLocationTracking(isLocationTrackingEnabled, 30000);
        }

        // Rotation is skipped, whatever its value, when ApiHelper has no sensor manager.
        if (isRotationEnabled != null && ApiHelper.Instance().getSensorManager() != null) {
            mapviewer.enableRotation(isRotationEnabled);
        }

        if (colorProfile != null) {
            mapviewer.setColorProfile(colorProfile);
        }

        if (mapType != null) {
            // The stored int is handed to MapviewerExtensions directly, not converted through
            // getMapType.
            MapviewerExtensions.setMapContent(mapviewer, mapType);
        }

        if (isRouteGuidanceEnabled != null) {
            mapviewer.setRouteGuidanceMode(isRouteGuidanceEnabled);
        }
    }

    public void parseStyleAttributes(final Context context, final AttributeSet attributes) {

        // Only perspective, location tracking, vehicle icon and color profile are read here;
        // rotation, map type and route guidance keep their current values.
        final TypedArray attrs = MapStyleableHelper.getTypedArray(context, attributes);

        try {
            // A missing attribute does not keep the field's default. Perspective becomes 0, and
            // the booleans become false.
            perspective = attrs
                    .getInteger(MapStyleableHelper.getPerspectiveId(), 0);
            isLocationTrackingEnabled = attrs.getBoolean(
                    MapStyleableHelper.getLocationTrackingId(), false);
            showVehicleIcon = attrs.getBoolean(
                    MapStyleableHelper.getShowVehicleIconId(), false);

            // caution: colorProfile can be null
            colorProfile = attrs.getString(MapStyleableHelper.getColorProfileId());
            // Replacing a missing attribute with an empty string keeps colorProfile non-null, so
            // applyConfigurationOnApiThread still passes it to setColorProfile.
            if (colorProfile == null) {
                colorProfile = "";
            }

        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            attrs.recycle();
        }

    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();

        // Values go through the getters, so a null map type prints as VECTOR.
        sb.append("\tColorProfile: ").append(getColorProfile()).append("\n");
        sb.append("\tPerspective: ").append(getPerspective()).append("\n");
        sb.append("\tisLocationTrackingEnabled: ").append(getIsLocationTrackingEnabled())
                .append("\n");
        sb.append("\tmapType: ").append(getMapType()).append("\n");
        sb.append("\tisRotationEnabled: ").append(getIsRotationEnabled()).append("\n");
        sb.append("\t:doShowVehicleIcon ").append(getShowVehicleIcon()).append("\n");

        return sb.toString();
    }

    // perspective value
    private Integer perspective = MapPerspective.PERSPECTIVE_3D.getIntVal();
    private Boolean showVehicleIcon = false;
    private Integer mapType = MapType.VECTOR.getIntVal();
    /**
     * Route guidance defaults to true while the other boolean settings default to false. Applying
     * an untouched configuration therefore turns guidance mode on.
     */
    private Boolean isRouteGuidanceEnabled = new Boolean(true);
    private Boolean isLocationTrackingEnabled = false;
    private Boolean isRotationEnabled = false;
    private String colorProfile = "";

}
