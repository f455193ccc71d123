package de.velravik.android.maptripapi;

public final class R {
    private R() {}

    public static final class attr {
        public static final int carIconLookAheadRatio2d = 2130968740;
        public static final int carIconLookAheadRatio3dLandscape = 2130968741;
        public static final int carIconLookAheadRatio3dPortrait = 2130968742;
        public static final int coiZoom = 2130968822;
        public static final int colorProfile = 2130968875;
        public static final int enableLocationTracking = 2130969046;
        public static final int iwId = 2130969266;
        public static final int minZoomHeight = 2130969487;
        public static final int perspective = 2130969592;
        public static final int realityView = 2130969642;
        public static final int showVehicleIcon = 2130969715;
        public static final int signPosts = 2130969721;
        public static final int speedDependendZoom = 2130969737;
        public static final int useTextureView = 2130969995;
        public static final int vehicleIconBaseName = 2130969997;
        public static final int vehicleIconSizeCM = 2130969998;
        public static final int visiblePoiCategoryNames = 2130970009;
        public static final int visiblePoiSourceNames = 2130970010;

        private attr() {}
    }

    public static final class id {
        public static final int perspective_2d_driving_direction = 2131297474;
        public static final int perspective_2d_northward = 2131297475;
        public static final int perspective_3d = 2131297476;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 2131886176;

        private string() {}
    }

    public static final class styleable {
        public static final int[] IwMapFragment = {};
        public static final int[] IwMapView = {2130968740, 2130968741, 2130968742, 2130968822, 2130968875, 2130969046, 2130969266, 2130969592, 2130969642, 2130969715, 2130969721, 2130969737, 2130969995, 2130969997, 2130969998, 2130970009, 2130970010};
        public static final int IwMapView_carIconLookAheadRatio2d = 0;
        public static final int IwMapView_carIconLookAheadRatio3dLandscape = 1;
        public static final int IwMapView_carIconLookAheadRatio3dPortrait = 2;
        public static final int IwMapView_coiZoom = 3;
        public static final int IwMapView_colorProfile = 4;
        public static final int IwMapView_enableLocationTracking = 5;
        public static final int IwMapView_iwId = 6;
        public static final int IwMapView_perspective = 7;
        public static final int IwMapView_realityView = 8;
        public static final int IwMapView_showVehicleIcon = 9;
        public static final int IwMapView_signPosts = 10;
        public static final int IwMapView_speedDependendZoom = 11;
        public static final int IwMapView_useTextureView = 12;
        public static final int IwMapView_vehicleIconBaseName = 13;
        public static final int IwMapView_vehicleIconSizeCM = 14;
        public static final int IwMapView_visiblePoiCategoryNames = 15;
        public static final int IwMapView_visiblePoiSourceNames = 16;

        private styleable() {}
    }
}
