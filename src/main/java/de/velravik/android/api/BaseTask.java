/*
 * Java handle for a native background task, exposing its progress, return value and last error
 * description, and letting callers cancel it or wait for it. Both cancel and join make sure the
 * native call is made on the API thread.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

@Keep
public class BaseTask extends Handle {
    static {
        System.loadLibrary("msm");
    }

    public ApiError cancel() {
        // When already on the API thread, the native call is made directly; from any other thread
        // it is wrapped in a Callable and run through ApiCallHelper, and whatever execute()
        // returns is passed back.
        if(ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.cancelNative();
        }

        ApiCallHelper<ApiError> _api = new ApiCallHelper<ApiError>(new Callable<ApiError>() {

            @Override
            public ApiError call() throws Exception {
                return BaseTask.this.cancelNative();
            }
        });
        return _api.execute();
    }
    
    private native ApiError cancelNative();

    /**
     * Uses the same thread routing as cancel, but calls joinNative.
     */
    public ApiError join() {
        if(ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.joinNative();
        }

        ApiCallHelper<ApiError> _api = new ApiCallHelper<ApiError>(new Callable<ApiError>() {

            @Override
            public ApiError call() throws Exception {
                return BaseTask.this.joinNative();
            }
        });
        return _api.execute();
    }

    private native ApiError joinNative();

    public BaseTask(int handle) {
        super(handle);
    }

    private BaseTask(Integer handle) {
        super(handle);
    }

    public BaseTask(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public BaseTask createFromParcel(Parcel parcel) {
            return new BaseTask(parcel);
        }

        @Override
        public BaseTask[] newArray(int size) {
            return new BaseTask[size];
        }
    };

    public native double getProgress();
    
    /**
     * ApiHelperCommon.getLicense reads this to decide between reporting a licence error and
     * starting reInit, so only ApiError.OK counts as success.
     */
    public native ApiError getReturnValue();

    public native String getLastErrorDescription();
}
