/*
 * Typed Glide request builder whose option, listener and load methods delegate to RequestBuilder
 * and cast the result back to GlideRequest, so a chain keeps the GlideRequest type up to
 * into(...). Instances come from GlideRequests.as(), which passes its Glide instance, itself as
 * manager, the resource class and its context to the constructor here. Each cast holds because the
 * inherited builder methods return this builder, or a clone of it when auto-cloning is on, and
 * cloning keeps the runtime class. TranscodeType is the class of the resource finally handed to
 * the target, such as Drawable or Bitmap.
 */
package de.norviza.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Extension of RequestBuilder.
 * Keeps GlideRequest as the return type of the chained builder methods.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

	public GlideRequest(
			Glide glide,
			RequestManager requestManager,
			Class<TranscodeType> transcodeClass,
			Context context) {
		// The manager passed here owns the lifecycle of every request built from this builder.
		super(glide, requestManager, transcodeClass, context);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
		return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
		return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> priority(Priority priority) {
		return (GlideRequest<TranscodeType>) super.priority(priority);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> placeholder(int resourceId) {
		return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> error(int resourceId) {
		return (GlideRequest<TranscodeType>) super.error(resourceId);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
		return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> override(int width, int height) {
		return (GlideRequest<TranscodeType>) super.override(width, height);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> signature(Key signature) {
		return (GlideRequest<TranscodeType>) super.signature(signature);
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
		return (GlideRequest<TranscodeType>) super.set(option, value);
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
		return (GlideRequest<TranscodeType>) super.decode(resourceClass);
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
		return (GlideRequest<TranscodeType>) super.downsample(strategy);
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> optionalCenterCrop() {
		return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> optionalFitCenter() {
		return (GlideRequest<TranscodeType>) super.optionalFitCenter();
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> fitCenter() {
		// Unlike optionalFitCenter above, this variant makes the transformation required, so a
		// resource type that cannot be fit-centered is rejected instead of passing through
		// unchanged.
		return (GlideRequest<TranscodeType>) super.fitCenter();
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> optionalCenterInside() {
		return (GlideRequest<TranscodeType>) super.optionalCenterInside();
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
		return (GlideRequest<TranscodeType>) super.transform(transformation);
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> other) {
		// Copies only the options that other has set onto this builder and overrides matching
		// values already present, so calling it after the setters above lets other win.
		return (GlideRequest<TranscodeType>) super.apply(other);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
		// Replaces any listeners added earlier with this single one, whereas addListener below
		// appends to the existing list; a null argument clears them.
		return (GlideRequest<TranscodeType>) super.listener(requestListener);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
		return (GlideRequest<TranscodeType>) super.addListener(listener);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<TranscodeType> load(@Nullable Object model) {
		// The model can be of any type Glide has a loader registered for, such as a GlideUrl, File
		// or resource id; a null model makes the request fail and show the error drawable.
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<TranscodeType> load(@Nullable String string) {
		// String models are resolved by Glide's string loaders, so both a URL string and a file
		// path are accepted.
		return (GlideRequest<TranscodeType>) super.load(string);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
		return (GlideRequest<TranscodeType>) super.load(uri);
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> clone() {
		// Returns an independent builder with copied options, so the same base chain can be reused
		// for several targets without the settings of one leaking into another.
		return (GlideRequest<TranscodeType>) super.clone();
	}
}
