/*
 * Forwards each configuration hook that Glide calls to one GlideSupport instance, so the app
 * module's options and components take effect. It also supplies the factory that makes every
 * request manager a GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import de.norviza.android.tools.GlideRequests;
import de.norviza.android.tools.GlideSupport;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's @GlideModule: Glide loads this class by name,
 * applies the app's module (tools.GlideSupport) and makes Glide.with hand out the generated GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final GlideSupport appGlideModule = new GlideSupport();

  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no other module is dropped. Whether manifest modules are read at all
    // depends on isManifestParsingEnabled.
    return Collections.emptySet();
  }

  @Override
  com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // The constructor reference fits RequestManagerFactory's single build method, so Glide.with
    // returns GlideRequests instances.
    return GlideRequests::new;
  }
}
