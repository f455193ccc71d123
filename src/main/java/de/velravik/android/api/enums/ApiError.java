package de.velravik.android.api.enums;

import androidx.annotation.Keep;

@Keep
public enum ApiError {

    /* Routing warnings */
    WARNING_ROUTE_OBST_DEST_MOVED        (1),   // requested destination moved too far from input
    WARNING_ROUTE_OBST_DEST_IN_PED_ZONE  (2),   // requested destination is in pedestrian zone
    WARNING_ROUTE_OBST_DEST_IN_RESIDENT_ONLY (3), // requested destination is in resident only zone
    WARNING_ROUTE_OBST_DEST_IN_BLOCKED_LEZ  ( 4), // requested destination is in LEZ blocked for vehicle type
    WARNING_ROUTE_OBST_RESIDENT_ONLY_VIOLATED ( 5), // calculated route violates resident only zone restriction
    WARNING_ROUTE_OBST_VEHICLETYPE_VIOLATED   ( 6), // calculated route violates vehicle type dependent blocking
    WARNING_ROUTE_OBST_TRUCKATT_VIOLATED  ( 7),    // calculated route violates attribute restriction e.g. height/weight limits
    WARNING_ROUTE_OBST_ROAD_CLOSED    (8),        // calculated route violates road closure
    /**
     * Obstruction warnings are 1 to 8 and 100, GPS is 1001 and information is 2000, so any
     * positive code that is not listed maps to null rather than OK.
     */
    WARNING_ROUTE_OBST_FOUND    (100),      // route obstructions return values

    /* GPS Warnings */
    WARNING_GPS_INIT    (1001),

    INFOMATION_NO_UPDATE_NEEDED (2000),

    /* APIErrors */
    OK                      (0),
    OBJ_NOT_FOUND           (-1),
    SOUND_PLAYER            (-2),
    WRONG_PARAM             (-3),   // at least one input parameter is invalid
    FILE_SYSTEM             (-5),   // file handling failed
    WRONG_PATH              (-6),   // at least one path supplied is invalid or too long
    ROUTING                 (-8),   // generic routing error
    GEOCODING               (-9),   // geocoder returned an error
    COORD_CONVERSION        (-10),  // coordinate conversion failed
    NO_ROUTE                (-11),  // no route available
    NOT_IMPLEMENTED         (-12),  // function not yet implemented
    NO_LICENCE              (-13),  // requested feature not enabled – check licence file
    NETWORK                 (-14),
    INVALID_LAYER_SET       (-15),  // invalid map layer ID supplied
    NOT_INITIALIZED         (-16),  // affected module or object has not been initialized yet
    DEVICE_NOT_READY        (-17),  // graphical device is not ready
    OPERATION_CANCELLED     (-18),  // requested operation has been cancelled
    GENERAL_ERROR           (-19),  // general error has occurred
    NETWORK_TIMEOUT         (-21),  // network timeout
    INTERNAL                (-25),  // internal error
    NO_TMC_DATA             (-28),  // no TMC data file available

    INVALID_OBJECT          (-29),
    WRONG_HANDLE_TYPE       (-30),  // wrong handle type passed to function
    NOT_ENOUGH_STATIONS     (-32),  // not enough stations
    OUT_OF_RANGE            (-33),  // list accessor out of range
    MAPVIEWER               (-34),  // generic MapViewer error

    UNKNOWN_POI_CAT         (-35),  // unknown POI ID
    VHP_IS_READ_ONLY        (-40),  // modification denied because profile is read-only
    MAP_INVALID_OBLV_LEVEL  (-41),
    NO_ROUTE_BYPASSING_TRAFFIC_JAM  (-42),
    WRONG_PROJECTION        (-43),
    OPERATION_INVALID       (-44),
    ASYNC_OPERATION_STILL_RUNNING   (-45),
    TOO_MANY_STATIONS       (-46),
    OFFROAD                 (-47),
    ROUTING_MEMORY_ALLOCATION   (-48),
    TOO_MANY_TASKS          (-49),  // too many operations running
    DATA_SERVER_CLIENT_INIT_FAILED  (-50),
    DATASET_INSTALLATION_FAILED     (-51),
    MAPMATCHING             (-52),
    LICENCE_RESTRICTION     (-53),  // access restricted by licence
    NETWORK_DISABLED        (-54),
    SERVER                  (-55),
    ROUTING_TERR_NOT_CONNECTED  (-56),
    /**
     * This is the only positive code in the error block; it sits next to -56 but does not clash
     * with it, because getByInt compares signed values.
     */
    CONFIGURATION           (56);   // configuration problem

    private final int intVal;

    /**
     * Each constant stores the integer that is passed to and received from the other side of the
     * API; changing it breaks the mapping.
     */
    ApiError(final int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Linear scan over about fifty constants per call; the codes are unique, so the declaration
     * order does not change which constant is returned.
     */
    public static ApiError getByInt(final int val) {
        for (final ApiError e: values()) {
            // getByInt walks values() in declaration order and returns the first match, so callers
            // must handle null for any code not listed here.
            if (val == e.getIntVal()) return e;
        }
        return null;
    }

}
