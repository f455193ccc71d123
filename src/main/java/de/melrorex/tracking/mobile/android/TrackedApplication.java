/*
 * When the runtime application class carries @Tracked, onCreate reads it, rejects an empty id,
 * builds a TrackerInitConfig from its attributes and registers that config with Tracker under the
 * id. getTracker then looks the tracker up by the stored id.
 */
package de.melrorex.tracking.mobile.android;

import android.app.Application;

import de.melrorex.tracking.mobile.android.exception.TrackerNotInitializedException;

/**
 * An {@link Application} implementation allowing auto tracker configuration via
 * the {@link Tracked} annotation.
 * 
 */
public class TrackedApplication extends Application {

  private String mTrackerId;

  protected static final Log LOG = Log.forClass(TrackedApplication.class);

  @Override
  public void onCreate() {
    super.onCreate();
    if (this.getClass().isAnnotationPresent(Tracked.class)) {
      Tracked annotation = getClass().getAnnotation(Tracked.class);
      String trackerId = annotation.id();
      if (trackerId == null) {
        throw new NullPointerException("Tracker account id must not be  null");
      }
      // Throws before any config is registered or any id is stored.
      if (trackerId.length() == 0) {
        throw new IllegalArgumentException("Tracker account id must not be  empty");
      }

      TrackerInitConfig config = TrackerInitConfig.builder(this, trackerId).setMode(annotation.mode())
          .setLogLevel(annotation.logLevel()).setProtocol(annotation.protocol()).setLocationTracking(annotation.autoLocationTracking())
          .setErrorTracking(annotation.errorTracking()).build();

      // Configure the tracker
      Tracker.setTrackerConfig(trackerId, config);
      // The id is stored only after registration, so it stays null when the annotation is absent
      // or validation throws.
      mTrackerId = trackerId;
    }
  }

  public String getTrackerId() {
    return mTrackerId;
  }

  public Tracker getTracker() {
    // Null means onCreate found no @Tracked annotation or has not run yet.
    if (mTrackerId == null) {
      throw new TrackerNotInitializedException("Use @Tracked annotation on TrackedApplication class to"
          + "configure tracker prior to getTracker ().");
    }
    return Tracker.getTracker(mTrackerId, this);
  }
}
