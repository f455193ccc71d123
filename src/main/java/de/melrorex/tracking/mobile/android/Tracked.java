package de.melrorex.tracking.mobile.android;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use when extend {@link TrackedApplication} to configure the tracker. Will
 * automatically configure the tracker with the given config.
 * 
 */
@Documented
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
public @interface Tracked {
  String id();

  Tracker.Config.Mode mode() default Tracker.Config.Mode.PRODUCTION;

  Tracker.Config.Protocol protocol() default Tracker.Config.Protocol.HTTP;

  boolean autoLocationTracking() default true;

  boolean errorTracking() default false;

  // Uses the android.util.Log level constants; only messages at this level or above are expected
  // to be logged.
  int logLevel() default android.util.Log.ERROR;
}
