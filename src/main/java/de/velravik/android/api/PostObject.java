/*
 * Wraps a native post object as a parcelable Handle and exposes its XML, folder, identifier, type,
 * receive time, new flag and attached files. Static methods list objects, all of them or only new
 * ones, and run a check. These, and the per-object actions that fetch a file, delete it or mark it
 * as read, go through the API-thread dispatch. The plain getters call native code directly on the
 * caller's thread.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.Date;
import java.util.concurrent.Callable;

@Keep
public final class PostObject extends Handle {
	public final static Parcelable.Creator<PostObject> CREATOR = new Parcelable.Creator<PostObject>() {
		public PostObject createFromParcel(Parcel in) {
			return new PostObject(in);
		}

		public PostObject[] newArray(int size) {
			return new PostObject[size];
		}
	};

	/**
	 * On the API thread the native lister runs at once. On any other thread it is wrapped in a
	 * Callable and ApiCallHelper's execute() result is returned. check, getFile, deleteObject and
	 * markAsRead use the same dispatch.
	 */
	public static Iterable<PostObject> getPostObjects(final boolean onlyNewObjects) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getPostObjectsNative(onlyNewObjects);
		} else {
			return new ApiCallHelper<Iterable<PostObject>>(new Callable<Iterable<PostObject>>() {
				public Iterable<PostObject> call() throws Exception {
					return getPostObjectsNative(onlyNewObjects);
				}
			}).execute();
		}
	}

	public static ApiError check() {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return checkNative();
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return checkNative();
				}
			}).execute();
		}
	}

	public native String getEntireXml();
	public native String getFolder();
	public native String getID();
	public native Date getReceiveTime();
	public native String getType();
	public native boolean isNew();
	public native int getFilesCount();

	/**
	 * sizeIndex goes to native code without any range check in Java.
	 */
	public String getFile(final int sizeIndex) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getFileNative(sizeIndex);
		} else {
			return new ApiCallHelper<String>(new Callable<String>() {
				public String call() throws Exception {
					return getFileNative(sizeIndex);
				}
			}).execute();
		}
	}

	public ApiError deleteObject() {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return deleteObjectNative();
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return deleteObjectNative();
				}
			}).execute();
		}
	}

	public ApiError markAsRead() {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return markAsReadNative();
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				public ApiError call() throws Exception {
					return markAsReadNative();
				}
			}).execute();
		}
	}

	/**
	 * The handle-wrapping constructors are private, so outside code gets instances from
	 * getPostObjects or from a Parcel.
	 */
	private PostObject(int nativeHandle) {
		super(nativeHandle);
	}

	private PostObject(Integer nativeHandle) {
		super(nativeHandle);
	}

	public PostObject(Parcel source) {
		super(source);
	}

	private static native ApiError checkNative();
	private static native Iterable<PostObject> getPostObjectsNative(boolean onlyNewObjects);
	private native String getFileNative(int sizeIndex);
	private native ApiError deleteObjectNative();
	private native ApiError markAsReadNative();

	static {
		// The static initialiser loads msm before any native method of the class runs.
		System.loadLibrary("msm");
	}
}
