/*
 * Subclass of Glide's RequestOptions whose chainable setters each call the inherited setter and
 * cast the result back to GlideOptions, so a chain such as new
 * GlideOptions().placeholder(id).override(w, h).lock() keeps the subclass type throughout. The
 * casts hold because the inherited setters return either this object or a clone of it, and cloning
 * keeps the runtime class. Instances are usually locked after setup, and autoClone lets a locked
 * set still be varied, with each later call working on a copy.
 */
package de.norviza.android.tools;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Extension of RequestOptions.
 * Keeps GlideOptions as the return type of the chained option methods, including
 * {@link com.bumptech.glide.request.BaseRequestOptions#autoClone()}.
 */
public final class GlideOptions extends RequestOptions {

	@Override
	public GlideOptions sizeMultiplier(float sizeMultiplier) {
		return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideOptions useAnimationPool(boolean useAnimationPool) {
		return (GlideOptions) super.useAnimationPool(useAnimationPool);
	}

	@Override
	public GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
	}

	@Override
	public GlideOptions priority(Priority priority) {
		return (GlideOptions) super.priority(priority);
	}

	@Override
	public GlideOptions placeholder(int resourceId) {
		return (GlideOptions) super.placeholder(resourceId);
	}

	@Override
	public GlideOptions error(int resourceId) {
		return (GlideOptions) super.error(resourceId);
	}

	@Override
	public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
		return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
	}

	@Override
	public GlideOptions override(int width, int height) {
		return (GlideOptions) super.override(width, height);
	}

	@Override
	public GlideOptions signature(Key signature) {
		return (GlideOptions) super.signature(signature);
	}

	/**
	 * Copies every set option into a new GlideOptions that is not locked, so the copy can be
	 * changed even when this one is locked.
	 */
	@SuppressWarnings("CheckResult")
	@Override
	public GlideOptions clone() {
		return (GlideOptions) super.clone();
	}

	@SuppressWarnings("CheckResult")
	@Override
	public <Y> GlideOptions set(Option<Y> option, Y value) {
		return (GlideOptions) super.set(option, value);
	}

	@SuppressWarnings("CheckResult")
	@Override
	public GlideOptions decode(Class<?> resourceClass) {
		return (GlideOptions) super.decode(resourceClass);
	}

	@SuppressWarnings("CheckResult")
	@Override
	public GlideOptions downsample(DownsampleStrategy strategy) {
		return (GlideOptions) super.downsample(strategy);
	}

	@SuppressWarnings("CheckResult")
	@Override
	public GlideOptions optionalCenterCrop() {
		return (GlideOptions) super.optionalCenterCrop();
	}

	@SuppressWarnings("CheckResult")
	@Override
	public GlideOptions optionalFitCenter() {
		return (GlideOptions) super.optionalFitCenter();
	}

	@SuppressWarnings("CheckResult")
	@Override
	public GlideOptions optionalCenterInside() {
		return (GlideOptions) super.optionalCenterInside();
	}

	@SuppressWarnings("CheckResult")
	@Override
	public GlideOptions transform(Transformation<Bitmap> transformation) {
		return (GlideOptions) super.transform(transformation);
	}

	@SuppressWarnings("CheckResult")
	@Override
	public GlideOptions apply(BaseRequestOptions<?> other) {
		// Merges only the options that other has set into this one, so values that other leaves
		// unset keep their current value here; GlideRequests relies on this to turn a plain
		// RequestOptions into a GlideOptions.
		return (GlideOptions) super.apply(other);
	}

	@Override
	public GlideOptions lock() {
		// After locking, further setter calls throw unless autoClone was also requested.
		return (GlideOptions) super.lock();
	}

	@SuppressWarnings("CheckResult")
	@Override
	public GlideOptions autoClone() {
		// Locks the options and makes later setter calls run on a clone, so this shared instance
		// stays unchanged.
		return (GlideOptions) super.autoClone();
	}
}
