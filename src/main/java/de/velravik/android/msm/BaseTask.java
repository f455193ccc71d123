package de.velravik.android.msm;

import android.os.Parcel;
import android.os.Parcelable;

import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.internal.Handle;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;

import java.util.concurrent.Callable;

/** <p>
 * The Class BaseTask.<br>
 * Base class for all asynchronous tasks.
 * </p>
 */
public class BaseTask extends Handle {

 static {
  // The native methods below are bound to this library, so it has to be loaded before any instance
  // is used; a failed load throws UnsatisfiedLinkError during class initialization.
  System.loadLibrary("msm");
 }

 protected BaseTask(final int aHandle) {
  super(aHandle);
 }

 /* READ METHODS */

 /** <p>
  * Get the progress of the task's execution.
  * </p>
  * @return The progress of the task. */
 public native double getProgress();

 /** <p>
  * Get the return value of an asynchronous task.
  * </p>
  * @return The return value of the task, only valid if task has finished. */
 public native ApiError getReturnValue();

 /** <p>
  * Get a description of the last occurred error.
  * </p>
  * @return description of the error. */
 public native String getLastErrorDescription();

 /* DO METHODS */

 /** <p>
  * Join the task and wait for completion.
  * </p>
  * @return The return value of the task. */
 public ApiError join() {
  // On a valid thread the native join runs directly; from any other thread the call is wrapped in
  // a Callable and handed to ApiCallHelper, and execute() returns its result to the caller.
  if (MapView.isValidThread()) {
   return joinNative();
  } else {
   return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
    @Override
       public ApiError call() throws Exception {
     return joinNative();
    }
   }).execute();
  }
 }

 private native ApiError joinNative();

 /** <p>
  * Cancel the task's execution.
  * </p>
  * @return No particular return value. */
 public ApiError cancel() {
  // Same thread dispatch as join(): the native cancel is called directly only when MapView reports
  // a valid thread.
  if (MapView.isValidThread()) {
   return cancelNative();
  } else {
   return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
    @Override
       public ApiError call() throws Exception {
     return cancelNative();
    }
   }).execute();
  }
 }

 private native ApiError cancelNative();

 /**
  * The creator is raw-typed, so callers of createFromParcel and newArray get BaseTask instances
  * and arrays through unchecked use.
  */
 public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
  @Override
     public BaseTask createFromParcel(final Parcel source) {
   return new BaseTask(source);
  }

  @Override
     public BaseTask[] newArray(final int size) {
   return new BaseTask[size];
  }
 };

 /** <p>
  * Constructor for Parcelable interface support.
  * </p>
  */
 private BaseTask(final Parcel source) {
  super(source);
 }

 /**
  * Takes a boxed Integer rather than an int, so it is a separate overload from the protected int
  * constructor.
  */
 private BaseTask(final Integer handle) {
  super(handle);
 }

}
