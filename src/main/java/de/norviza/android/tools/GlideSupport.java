/*
 * Glide module plus helpers for loading images into views. registerComponents adds SVG support, a
 * stream decoder to SVG and a transcoder to PictureDrawable, and installs an OkHttp client with
 * timeouts, a cache-forcing interceptor and configuration-driven customizations as the network
 * loader. The builder methods get a RequestManager, apply the shared baseRequestOptions and the
 * software-layer listener, and wrap the result in an ExtendedCallbackRequestBuilder, which runs a
 * caller-supplied configuration at into(...). An optional ImageLoadingListener then receives
 * success or failure together with the model converted to a Uri.
 */
package de.norviza.android.tools;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.google.common.base.CharMatcher;

import de.norviza.android.R;
import de.norviza.android.debug.ConfigurationsIntegration;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.libraries.utilities.NetworkFailureObservatory;
import de.cyrilin.app.androidlog.Log;
import de.cyrilin.app.androidlog.LogSupport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Minor helper layer for Glide.
 */
@GlideModule
public class GlideSupport extends AppGlideModule {
	// BaseRequestOptions = RequestOptions and GlideOptions only!
	public static final BaseRequestOptions<?> baseRequestOptions =
			new RequestOptions()
					.placeholder(R.drawable.transparent)
					.error(R.drawable.transparent)
					.optionalFitCenter();
	public static final String	TAG = "GlideSupport";
	/**
	 * Cache-Control value used for forced caching, built by OkHttp as a max-age of 28 days, that
	 * is 28 × 86400 = 2419200 seconds.
	 */
	public static final String forceCacheHeaderForKeyed = new CacheControl.Builder().maxAge(28, TimeUnit.DAYS).build().toString();

	@Override
	public boolean isManifestParsingEnabled() {
		// Returning false tells Glide not to scan AndroidManifest metadata for more modules, so
		// only this annotated module configures Glide.
		return false;
	}

	/**
	 * Glide.with throws for some contexts, for example a destroyed Activity; any exception yields
	 * null, so callers must check the result before chaining.
	 */
	public static ExtendedCallbackRequestBuilder<Drawable> builder(final Context context, final BaseConfigApplication<Drawable> baseConfigApplication) {
		try {
			return configureReqManager(
							Glide.with(context),
							baseConfigApplication);
		} catch (Exception e) {
			return null;
		}
	}

	public static ExtendedCallbackRequestBuilder<Drawable> builder(final View view, final BaseConfigApplication<Drawable> baseConfigApplication) {
		try {
			return configureReqManager(
							Glide.with(view),
							baseConfigApplication);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The as(Drawable.class) builder gets the shared base options and the listener first, and the
	 * wrapper then copies that builder's state. The given configuration is only stored here and
	 * runs at into(...), after these defaults, so it can override them.
	 */
	public static ExtendedCallbackRequestBuilder<Drawable> configureReqManager(final RequestManager reqManager, final BaseConfigApplication<Drawable> baseConfigApplication) {
		return new ExtendedCallbackRequestBuilder<>(
				Drawable.class,
				reqManager.as(Drawable.class).apply(baseRequestOptions)
				// shared listener setting the layer type of the target view
				.addListener(UniversalSoftwareLayerSetter.instance()),
				baseConfigApplication);
	}

	/**
	 * @param e an Exception
	 * @return the last non-null root cause of a GlideException, if existing, else the exception itself
	 */
	public static Throwable glideExceptionToCauseOrSelf(final Exception e) {
		// Only a GlideException carries root causes; other exceptions and null are returned
		// unchanged.
		if (e instanceof GlideException) {
			final List<Throwable> rootCauses = ((GlideException) e).getRootCauses();
			// Walks the list from its end, so for causes [A, null, B] the result is B and for [A,
			// null] it is A; an empty or null list runs no steps.
			for (int i = rootCauses != null && !rootCauses.isEmpty() ? rootCauses.size() : 0; i > 0; ) {
				--i;
				final Throwable t = rootCauses.get(i);
				if (t != null) {
					return t;
				}
			}
		}
		return e;
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		super.registerComponents(context, glide, registry);
		// SVG chain: the appended decoder turns a stream into an SVG when its handles check
		// passes, and the registered transcoder turns that SVG into a PictureDrawable.
		registry
				.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
				.append(InputStream.class, SVG.class, new SvgDecoder());
		final OkHttpClient.Builder builder =
				new OkHttpClient.Builder()
						.readTimeout(15, TimeUnit.SECONDS)
						.connectTimeout(15, TimeUnit.SECONDS)
						.addInterceptor(chain -> {
							final Request request = chain.request();
							final HttpUrl url = request.url();
							final String host = url.host();
							Response response = chain.proceed(request);
							// Applies when the host begins with one of the two prefixes and the
							// URL has a cacheKey query parameter, such as ?cacheKey=3; the value
							// of the parameter is not checked.
							if (
									(host.startsWith("localtops.") || host.startsWith("mmpoetb."))
											&& url.queryParameterNames().contains("cacheKey")
							) {
								Log.debug(TAG, "forcing cache for glide request because of parameter cacheKey", url);
								response =
										response
												.newBuilder()
												.removeHeader("Pragma")
												.removeHeader("Cache-Control")
												.header("Cache-Control", forceCacheHeaderForKeyed)
												.build();
							}
							return response;
						});
		NetworkFailureObservatory.addToBuilder(builder);
		ConfigurationsModel.State state = ConfigurationsIntegration.read(context);
		// Customizations from the stored configuration state run in list order and may change
		// anything set above; they must run before build(), which fixes the client's settings.
		for (final Consumer<OkHttpClient.Builder> glideCustomization : state.glideCustomizations()) {
			glideCustomization.accept(builder);
		}
		state.applyGlideCustomizations(baseRequestOptions);
		// Swaps Glide's default URL loader for one backed by this client, so GlideUrl fetches use
		// the timeouts, interceptor and customizations above.
		registry.replace(
				GlideUrl.class, InputStream.class,
				new OkHttpUrlLoader.Factory(builder.build()));
	}

	/**
	 * Callback that adjusts a RequestBuilder; it may return the same builder or another one, and
	 * configureBase chains several of them.
	 */
	public interface BaseConfigApplication<X extends Drawable> {
		RequestBuilder<X> apply(RequestBuilder<X> in);
	}

	/**
	 * Helps to add a layer type setting to a chain of RequestBuilder, done via its interface
	 * {@link RequestListener}.
	 *
	 * @param <D> type of drawable that is loaded
	 */
	public static class UniversalSoftwareLayerSetter<D extends Drawable> implements RequestListener<D> {
		/**
		 * A single raw-typed instance shared by all requests; it keeps no state, so the generic
		 * accessor below can cast it to any Drawable type.
		 */
		public static final UniversalSoftwareLayerSetter instance =
				new UniversalSoftwareLayerSetter<>();

		/**
		 * @return this request listener for universal usage
		 */
		@SuppressWarnings("unchecked")
		public static <D extends Drawable> UniversalSoftwareLayerSetter<D> instance() {
			return (UniversalSoftwareLayerSetter<D>) instance;
		}

		/**
		 * Unset software rendering
		 *
		 * @see RequestListener#onLoadFailed(GlideException, Object, Target, boolean)
		 */
		@Override
		public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<D> target, final boolean isFirstResource) {
			// The cast assumes the target is an ImageViewTarget; any other target throws
			// ClassCastException here.
			Log.debug(TAG, "UniversalSoftwareLayerSetter.onLoadFailed", glideExceptionToCauseOrSelf(e), model, target, isFirstResource);
			((ImageViewTarget<?>) target).getView().setLayerType(View.LAYER_TYPE_NONE, null);
			// The reset above undoes a software layer left on the same view by an earlier SVG
			// load; returning false lets Glide still update the target with its error drawable.
			return false;
		}

		/**
		 * Set software rendering if resource is an SVG
		 *
		 * @see RequestListener#onResourceReady(Object, Object, Target, DataSource, boolean)
		 */
		@Override
		public boolean onResourceReady(final D resource, final Object model, final Target<D> target, final DataSource dataSource, final boolean isFirstResource) {
			Log.debug(TAG, "UniversalSoftwareLayerSetter.onResourceReady", resource, model, target, dataSource, isFirstResource);
			// Only PictureDrawable results, as produced by the SVG transcoder, switch the view to
			// a software layer; other drawables leave the current layer type as it is.
			if (resource instanceof PictureDrawable) {
				((ImageViewTarget<?>) target).getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			return false;
		}
	}

	/**
	 * Decodes the content of an input stream into an SVG-object (it is parsed) to be returned
	 * via {@link #decode(java.io.InputStream, int, int, com.bumptech.glide.load.Options)}.
	 */
	public static class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
		public static final char[] header = {'<', 's', 'v', 'g'};

		@Override
		public boolean handles(InputStream source, Options options) {
			Log.debug(TAG, "SvgDecoder.handles", source, options);
			// Checks whether source starts with the chars of the reference header above.
			try {
				final CharMatcher whitespace = CharMatcher.whitespace();
				// i counts matched header chars and advances only on a match, so skipped
				// whitespace does not use up a position.
				for (int i = 0; i < header.length; ) {
					final int r = source.read();
					if (r <= -1) {
						break;
					}
					// Whitespace is skipped only while i is below 2, that is before '<' and
					// between '<' and 's': '  <svg' and '< svg' pass, while '<?xml' fails at '?'
					// against 's'.
					if (i < 2) {
						if (whitespace.matches((char) r)) {
							continue;
						}
					}
					final char c = header[i];
					Log.debug(TAG, "SvgDecoder.handles check {}", (char) r, i, r);
					if (c != r) {
						Log.debug(TAG, "SvgDecoder.handles check not <svg");
						return false;
					}
					i++;
				}
			} catch (IOException e) {
				// A read error counts as not an SVG instead of failing the load.
				return false;
			}
			return true;
		}

		@Nullable
		@Override
		public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
			try {
				Log.debug(TAG, "SvgDecoder.decode", source, width, height, options);
				SVG svg = SVG.getFromInputStream(source);
				return new SimpleResource<>(svg);
			} catch (SVGParseException ex) {
				Log.debug(TAG, "SvgDecoder.decode failed", ex, source, width, height, options);
				// A parse failure returns null instead of throwing, which Glide takes as this
				// decoder producing no resource; I/O errors still propagate.
				return null;
			}
		}
	}

	/**
	 * Converts the result of {@link SvgDecoder#decode(java.io.InputStream, int, int, com.bumptech.glide.load.Options)}
	 * via {@link #transcode(com.bumptech.glide.load.engine.Resource, com.bumptech.glide.load.Options)}
	 * to a PictureDrawable, which is used to display SVGs.
	 * PictureDrawable just has the SVG as a picture, no constraints are given, it offers a
	 * way to draw the SVG on a canvas.
	 */
	public static class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
		@Nullable
		@Override
		public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode, Options options) {
			Log.debug(TAG, "SvgDrawableTranscoder.transcode", toTranscode, options);
			SVG svg = toTranscode.get();
			Picture picture = svg.renderToPicture();
			PictureDrawable drawable = new PictureDrawable(picture);
			return new SimpleResource<>(drawable);
		}
	}

	public static class ExtendedCallbackRequestBuilder<X extends Drawable> extends RequestBuilder<X> {
		/**
		 * Matches a scheme of 4 or 5 letters followed by ':' at the start, such as 'http:' or
		 * 'https:'; modelAsUri parses such strings as URIs and treats anything else as a file
		 * path.
		 */
		public static final Pattern urlLike = Pattern.compile("^[a-zA-Z]{4,5}:");
		public BaseConfigApplication<X> baseConfigApplication;
		public boolean enforceCompositeSymmetry;

		public ExtendedCallbackRequestBuilder(
				final Class<X> transcodeClass, final RequestBuilder<?> other, final BaseConfigApplication<X> baseConfigApplication) {
			super(transcodeClass, other);
			configureBase(baseConfigApplication);
		}

		public ExtendedCallbackRequestBuilder<X> configureBase(final BaseConfigApplication<X> then) {
			final BaseConfigApplication<X> prior = this.baseConfigApplication;
			// A null then never removes an existing configuration. Otherwise the new one runs
			// after the prior one: if prior sets a placeholder and then calls override(64, 64),
			// into() applies the placeholder first and then the size.
			if (prior == null) {
				this.baseConfigApplication = then;
			} else {
				if (then != null) {
					this.baseConfigApplication = in -> then.apply(prior.apply(in));
				}
			}
			return this;
		}

		@Override
		public ExtendedCallbackRequestBuilder<X> clone() {
			@SuppressWarnings("unchecked")
			final ExtendedCallbackRequestBuilder<X> clone = (ExtendedCallbackRequestBuilder<X>) super.clone();
			clone.enforceCompositeSymmetry = this.enforceCompositeSymmetry;
			return clone;
		}

		@Override
		public <Y extends Target<X>> Y into(final Y target) {
			// Runs the composed configuration on this builder first, so its settings are in place
			// when the load starts.
			withAppliedBaseConfig();
			return super.into(target);
		}

		/**
		 * Applies the base configuration before loading into the view.
		 *
		 * @param view the view to load into
		 * @see #into(ImageView, ImageLoadingListener)
		 */
		@Override
		public ViewTarget<ImageView, X> into(final ImageView view) {
			withAppliedBaseConfig();
			return super.into(view);
		}

		public ViewTarget<ImageView, X> into(final ImageView view, final ImageLoadingListener imageLoadingListener) {
			// Order matters: the outcome listener is added first, then the base configuration
			// runs, and then the load starts.
			final ViewTarget<ImageView, X> result =
					withSfiListener(view, imageLoadingListener)
							.withAppliedBaseConfig()
							.into(view);
			Log.debug(TAG, "request", Log.string(() -> {
				final com.bumptech.glide.request.Request request = result.getRequest();
				if (request == null) {
					return LogSupport.formatMessage("no request", ExtendedCallbackRequestBuilder.this);
				}
				return
						LogSupport.formatMessage(
								"running:{} complete:{} into:{} \n  view:{}\n  parent:{}",
								request.isRunning(), request.isComplete(), result, view, 0, view.getParent());
			}));
			return result;
		}

		public final RequestBuilder<X> withAppliedBaseConfig() {
			return baseConfigApplication == null ? this : baseConfigApplication.apply(this);
		}

		@SuppressWarnings("WeakerAccess")
		public ExtendedCallbackRequestBuilder<X> withSfiListener(
				final View view, final ImageLoadingListener sfiListener) {
			// A null listener adds nothing. Otherwise the wrapper reports success as outcome(true,
			// uri, view, null) and failure as outcome(false, uri, view, e), converting the model
			// through modelAsUri with the view's context.
			return sfiListener == null ? this : addListener(new RequestListener<X>() {
				@Override
				public boolean onLoadFailed(final GlideException e, final Object model, final Target<X> target, final boolean isFirstResource) {
					Log.debug(TAG, "withSfiListener.onLoadFailed", glideExceptionToCauseOrSelf(e), model, target, isFirstResource);
					final Uri uri = modelAsUri(model, view.getContext());
					sfiListener.outcome(false, uri, view, e);
					return false;
				}

				@Override
				public boolean onResourceReady(final X resource, final Object model, final Target<X> target, final DataSource dataSource, final boolean isFirstResource) {
					Log.debug(TAG, "withSfiListener.onResourceReady", resource, model, target, dataSource, isFirstResource);
					final Uri uri = modelAsUri(model, view.getContext());
					sfiListener.outcome(true, uri, view, null);
					return false;
				}
			});
		}

		@Override
		public ExtendedCallbackRequestBuilder<X> addListener(final RequestListener<X> listener) {
			// super has it, overrides just keep the return type:
			return (ExtendedCallbackRequestBuilder<X>) super.addListener(listener);
		}

		/**
		 * Converts Glide's model to a Uri for the listener: a Uri is used as it is, URI and URL go
		 * through their string form, a File through fromFile, and an Integer becomes 'resource:'
		 * plus its resource name.
		 */
		public final Uri modelAsUri(final Object model, final Context context) {
			final Uri uri;
			if (model instanceof Uri) {
				uri = (Uri) model;
			} else if (model instanceof URI) {
				uri = Uri.parse("" + model);
			} else if (model instanceof URL) {
				uri = Uri.parse("" + model);
			} else if (model instanceof File) {
				uri = Uri.fromFile((File) model);
			} else if (model instanceof Integer) {
				uri = Uri.parse("resource:" + context.getResources().getResourceName((Integer) model));
			} else {
				final String string = "" + model;
				if (urlLike.matcher(string).find()) {
					uri = Uri.parse(string);
				} else {
					uri = Uri.fromFile(new File(string));
				}
			}
			return uri;
		}
	}
}
