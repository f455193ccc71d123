package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.internal.Handle;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.UpdateState;

import java.util.Date;
import java.util.concurrent.Callable;

/** <p>
 * The Class DataSet.<br>
 * A map data set which can be loaded for visualizations etc.
 * </p>
 */
public final class DataSet extends Handle {

 static {
  System.loadLibrary("msm");
 }

 private DataSet(final int aHandle) {
  super(aHandle);
 }

 private DataSet(final Integer handle) {
  super(handle);
 }
 
 /* STATIC STUFF */

 /** <p>
  * Return a list of all available DataSets.
  * </p>
  */
 public static Iterable<DataSet> getAllDataSets() {
  // Every public operation in this class follows one pattern: call the native method directly on a
  // valid MapView thread, otherwise route it through ApiCallHelper.
  if (MapView.isValidThread()) {
   return getAllDataSetsNative();
  }
  else {
   return new ApiCallHelper<Iterable<DataSet>>(new Callable<Iterable<DataSet>>() {
    @Override
    public Iterable<DataSet> call() throws Exception {
     return getAllDataSetsNative();
    }
   }).execute();
  }
 }

 /**
  * Static native method, so no instance handle is needed to list data sets.
  */
 private static native Iterable<DataSet> getAllDataSetsNative();

 /* READ METHODS */
 
 /** <p>
  * Get the data set's name.
  * </p>
  * @return The data set's name. */
 public native String getName();

 /** <p>
  * Get the data set's version number.
  * </p>
  * @return The current data set's version number. */
 public native int getLocalVersionNum();

 /** <p>
  * Get the data set's version string.
  * </p>
  * @return a description of the installed version */
 public native String getLocalDescription();

 /** <p>
  * Get the version string of the data set's newest version available on a configured update source.
  * </p>
  * @return The descriptive version string of the data set. */
 public native String getNewestDescription();

 /** <p>
  * Get the data set's local time stamp.
  * </p>
  * @return The time stamp of the installed data set. */
 public native Date getLocalTimeStamp();

 /** <p>
  * Get the time stamp of the update candidate for e.g. an update dialog.
  * </p>
  * @return The time stamp of the newest available data set. */
 public native Date getNewestTimeStamp();

 /** <p>
  * Get the data set's update state.
  * </p>
  * @return the update state */
 public native UpdateState getUpdateState();

 /** <p>
  * Get the size of the update files.<br>
  * The user can use this "size" information e.g. for user notification.
  * </p>
  * @return size of the update data */
 public native long getUpdateSize();

 /** <p>
  * Get the oldest minor version available.
  * </p>
  * @return The oldest minor version. */
 public native int getOldestVersionNum();

 /** <p>
  * Get the newest minor version available.
  * </p>
  * @return The newest minor version. */
 public native int getNewestVersionNum();

 /* DO METHODS */

 /** <p>
  * Check if there is a newer data set available if an update source is
  * set.
  * </p>
  * @return a task to wait for. */
 public Task<DataSet> checkForUpdate() {
  // checkForUpdate, loadUpdate and installUpdate return a Task right away; the work is complete
  // only once that task has been waited on.
  if (MapView.isValidThread()) {
   return checkForUpdateNative();
  }
  else {
   return new ApiCallHelper<Task<DataSet>>(new Callable<Task<DataSet>>() {
    @Override
    public Task<DataSet> call() throws Exception {
     return checkForUpdateNative();
    }
   }).execute();
  }
 }

 private native Task<DataSet> checkForUpdateNative();

 /** <p>
  * Download an update file to download directory.
  * </p>
  * @return a task to wait for. */
 public Task<DataSet> loadUpdate() {
  if (MapView.isValidThread()) {
   return loadUpdateNative();
  }
  else {
   return new ApiCallHelper<Task<DataSet>>(new Callable<Task<DataSet>>() {
    @Override
    public Task<DataSet> call() throws Exception {
     return loadUpdateNative();
    }
   }).execute();
  }
 }

 private native Task<DataSet> loadUpdateNative();

 /** <p>
  * Update this DataSet from appropriate update files from the
  * configured update source directory.
  * </p>
  * @return a task to wait for. */
 public Task<DataSet> installUpdate() {
  if (MapView.isValidThread()) {
   return installUpdateNative();
  }
  else {
   return new ApiCallHelper<Task<DataSet>>(new Callable<Task<DataSet>>() {
    @Override
    public Task<DataSet> call() throws Exception {
     return installUpdateNative();
    }
   }).execute();
  }
 }

 private native Task<DataSet> installUpdateNative();
 
 /**
  * A single static field shared by every DataSet; registering a new listener replaces the previous
  * one.
  */
 private static TaskListener taskListener = null;

 /**
  * <p>Register for task listener and initialize callbacks.</p>
  * @param aTaskListener the task listener
  */
 public static void registerTaskListener(final TaskListener aTaskListener) {
  // The listener is stored before the native callbacks are initialized, so it is already set when
  // they are in place.
  taskListener = aTaskListener;
  initTaskCallbacks();
 }
   
 private native static void initTaskCallbacks();

 /**
  * Raw-typed creator; unparcelling rebuilds the DataSet through Handle's Parcel constructor.
  */
 public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
  @Override
  public DataSet createFromParcel(final Parcel source) {
   return new DataSet(source);
  }
  @Override
  public DataSet[] newArray(final int size) {
   return new DataSet[size];
  }
 };

 /** <p>
  * Constructor for Parcelable interface support.
  * </p>
  */
 private DataSet(final Parcel source) {
  super(source);
 }
 
} // class DataSet
