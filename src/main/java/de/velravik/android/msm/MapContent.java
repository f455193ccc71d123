package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.internal.Handle;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.MapType;

import java.util.concurrent.Callable;

/** <p>
 * The Class MapContent.<br>
 * Installed map content.
 * </p>
 */
public final class MapContent extends Handle {

 static {
  // The library has to be loaded before any native getter below is called.
  System.loadLibrary("msm");
 }

 /** <p>
  * Instantiates a new map content.
  * </p>
  */
 private MapContent(final int aHandle) {
  super(aHandle);
 }

 /** <p>
  * Get the MapContent type.
  * </p>
  * @return Type of map content. */
 public MapType getType() {
  // Each getter runs natively on a valid MapView thread and otherwise through ApiCallHelper,
  // returning its value to the caller.
  if(MapView.isValidThread()) {
   return getTypeNative();
  }
  else {
   return new ApiCallHelper<MapType>(new Callable<MapType>() {
    @Override
    public MapType call() throws Exception {
     return getTypeNative();
    }
   }).execute();
  }
 }

 private native MapType getTypeNative();

 /** <p>
  * Get the MapContent description.
  * </p>
  * @return Description of the map content as installed on the device. */
 public String getDescription() {
  // The extra parentheses around the condition have no effect.
  if((MapView.isValidThread())) {
   return getDescriptionNative();
  }
  else {
   return new ApiCallHelper<String>(new Callable<String>() {
    @Override
    public String call() throws Exception {
     return getDescriptionNative();
    }
   }).execute();
  }
 }

 private native String getDescriptionNative();

 /** <p>
  * Get the formatted copy right information of the MapContent.
  * </p>
  * @return Formatted copyright of the map content as installed on the device. */
 public String getFormattedCopyRight() {
  if(MapView.isValidThread()) {
   return getFormattedCopyRightNative();
  }
  else {
   return new ApiCallHelper<String>(new Callable<String>() {
    @Override
    public String call() throws Exception {
     return getFormattedCopyRightNative();
    }
   }).execute();
  }
 }

 private native String getFormattedCopyRightNative();

 private MapContent(final Integer handle) {
  super(handle);
 }
 
 /**
  * Raw-typed creator; unparcelling goes through Handle's Parcel constructor.
  */
 public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
  @Override
  public MapContent createFromParcel(final Parcel source) {
   return new MapContent(source);
  }
  @Override
  public MapContent[] newArray(final int size) {
   return new MapContent[size];
  }
 };

 /** <p>
  * Constructor for Parcelable interface support.
  * </p>
  */
 private MapContent(final Parcel source) {
  super(source);
 }

}
