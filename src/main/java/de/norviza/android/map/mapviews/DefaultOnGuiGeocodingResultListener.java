/*
 * Callback contract that receives one result value of type O through onReturnData.
 */
package de.norviza.android.map.mapviews;

public interface DefaultOnGuiGeocodingResultListener<O> {
    void onReturnData(O data);
}
