package de.velravik.android.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import de.velravik.android.api.enums.ApiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * This class extends the configuration class with values that affect which POIs are displayed.
 * 
 */
class IwMapviewerConfigWithPoi extends IwMapviewerConfig {

    /**
     * Category names are written to the parcel after the source names and restored on
     * deserialization.
     */
    private List<String> visiblePoiCategoryNames = new ArrayList<String>();

    private List<String> visiblePoiSourcesNames = new ArrayList<String>();
    
    /**
     * Constructor: loads no values - this should not be used by an application, but is only here for de-serialization.
     */
    public IwMapviewerConfigWithPoi() {
    }
    
    public IwMapviewerConfigWithPoi(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            parseStyleAttributes(context, attrs);
        }
    }

    /**
     * Constructor used for de-serialization.
     * 
     * @param parcel contains the configuration.
     */
    public IwMapviewerConfigWithPoi(final Parcel parcel) {
        super(parcel);
        // The source names, then the category names, follow the base fields in the parcel, matching writeToParcel.
        parcel.readList((visiblePoiSourcesNames = new ArrayList<String>()), String.class.getClassLoader());
        parcel.readList((visiblePoiCategoryNames = new ArrayList<String>()), String.class.getClassLoader());
    }
    
    /**
     * Constructor, copies the current settings of the mapviewer map.
     * 
     * @param mapviewer
     * @param previousConfig previously active configuration, its visible POI
     *            sources are merged into this configuration
     */
    public IwMapviewerConfigWithPoi(final Mapviewer mapviewer, final IwMapviewerConfigBase previousConfig) {
        super(mapviewer);

        if (mapviewer != null) {
            // use ApiCallHelper so we do this on the API thread
            final ApiCallHelper<ApiError> helper = new ApiCallHelper<ApiError>(
                    new Callable<ApiError>() {

                        @Override
                        public ApiError call() throws Exception {

                            // The list returned here is mutated below by addAll and clear.
                            visiblePoiSourcesNames = MapviewerExtensions.getVisiblePoiSourceNames(mapviewer);

                            // merge the POI sources of the previous configuration
                            if (previousConfig != null && previousConfig instanceof IwMapviewerConfigWithPoi) {
                                // Sources of a previous config are merged only when it is itself a
                                // POI config; any other type is ignored.
                                visiblePoiSourcesNames.addAll(((IwMapviewerConfigWithPoi) previousConfig).getVisiblePoiSourcesNames());
                            }

                            // get rid of duplicates in the list
                            final Set<String> nonDuplicateList = new HashSet<String>();
                            // Deduplicating through a HashSet drops the original order; for
                            // example [a, b, a] becomes a and b in unspecified order.
                            nonDuplicateList.addAll(visiblePoiSourcesNames);

                            visiblePoiSourcesNames.clear();
                            visiblePoiSourcesNames.addAll(nonDuplicateList);

                            return ApiError.OK;
                        }
                    }, true);

            helper.execute(false);
        }
    }

    @Override
    public void parseStyleAttributes(final Context context, final AttributeSet attrs) {

        // invoke parsing of the super class values
        super.parseStyleAttributes(context, attrs);

        final TypedArray attributes = MapStyleableHelper.getTypedArray(context, attrs);

        try {
            // Parsing starts a fresh list, so sources set earlier are replaced rather than
            // appended to.
            visiblePoiSourcesNames = new ArrayList<String>();

            final String visiblePoiSourceNames = attributes
                    .getString(MapStyleableHelper.getVisiblePoiSourceNamesId());
            if (visiblePoiSourceNames != null) {
                // Names are separated by "|", which split takes as a regex and so must be escaped;
                // for example "x|y" gives [x, y].
                visiblePoiSourcesNames.addAll(Arrays.asList(visiblePoiSourceNames.split("\\|")));
            }

            // make sure that the general POIs and the recording events are
            // visible!
            visiblePoiSourcesNames.add("general_pois");
            // Both names are added unconditionally, even if the attribute already listed them, so
            // duplicates are possible.
            visiblePoiSourcesNames.add("mmRecordingEvents");

            final String visiblePoiCategoryNames = attributes
                    .getString(MapStyleableHelper.getVisiblePoiCategoryNamesId());
            if (visiblePoiCategoryNames != null) {
                // Copied into an ArrayList because Arrays.asList is fixed-size and
                // applyPoiConfigurationHelper later adds to this list.
                setVisiblePoiCategoryNames(new ArrayList<String>(Arrays
                        .asList(visiblePoiCategoryNames.split("\\|"))));
            }
        } finally {
            attributes.recycle();
        }
    }

    @Override
    public void applyConfigurationOnApiThread(final Mapviewer mapviewer, final int iwId) {

        // parent
        super.applyConfigurationOnApiThread(mapviewer, iwId);

        // now apply POI config as well
        applyPoiConfigurationHelper(mapviewer, iwId);
    }

    // invokes the applyPoiConfiguration on the API thread
    public final void applyPoiConfiguration(final Mapviewer map, final int iwId) {
        if (map == null) {
            return;
        }

        // make sure we execute this in the API thread only
        final ApiCallHelper<ApiError> helper = new ApiCallHelper<ApiError>(
                new Callable<ApiError>() {

                    @Override
                    public ApiError call() throws Exception {

                        applyPoiConfigurationHelper(map, iwId);

                        return ApiError.OK;
                    }
                }, true);

        helper.execute(false);
    }

    public List<String> getVisiblePoiSourcesNames() {
        return visiblePoiSourcesNames;
    }

    public void setVisiblePoiSourcesNames(final List<String> visiblePoiSourcesNames) {
        this.visiblePoiSourcesNames = visiblePoiSourcesNames;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer(super.toString());

        sb.append("\t:visiblePoiCategories ").append(getVisiblePoiCategoryNames()).append("\n");
        sb.append("\t:visiblePoiSources ").append(getVisiblePoiSourcesNames()).append("\n");

        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeList(visiblePoiSourcesNames);
        out.writeList(visiblePoiCategoryNames);
    }

    private void applyPoiConfigurationHelper(final Mapviewer mapviewer, final int iwId) {
        // Attention: this is not running on the main thread

        // enable POI sources
        if (visiblePoiSourcesNames != null) {
            // A null or empty source list is handled differently: null skips the call, while empty
            // still calls showPoiSources.
            MapviewerExtensions.showPoiSources(mapviewer, visiblePoiSourcesNames);
        }

        // now for the categories
        if (visiblePoiCategoryNames != null) {

            // make sure that our own waypoints are visible as well!
            final String wayPointsCategoryName = "WayPoint_" + iwId;
            // Checking first stops repeated applies from adding this waypoint category again on
            // each call.
            if (!visiblePoiCategoryNames.contains(wayPointsCategoryName)) {
                // This mutates the stored list, so the waypoint category stays in it after
                // applying.
                visiblePoiCategoryNames.add(wayPointsCategoryName);
            }

            // Categories are applied only after the sources have been applied.
            MapviewerExtensions.showPoiCategories(mapviewer, visiblePoiCategoryNames);
        }
        
    }

    public List<String> getVisiblePoiCategoryNames() {
        return visiblePoiCategoryNames;
    }

    private void setVisiblePoiCategoryNames(final List<String> visiblePoiCategoryNames) {
        this.visiblePoiCategoryNames = visiblePoiCategoryNames;
    }

    public static final Parcelable.Creator<IwMapviewerConfigWithPoi> CREATOR = new Parcelable.Creator<IwMapviewerConfigWithPoi>() {
        @Override
        public IwMapviewerConfigWithPoi createFromParcel(final Parcel in) {
            return new IwMapviewerConfigWithPoi(in);
        }

        @Override
        public IwMapviewerConfigWithPoi[] newArray(final int size) {
            return new IwMapviewerConfigWithPoi[size];
        }
    };

}
