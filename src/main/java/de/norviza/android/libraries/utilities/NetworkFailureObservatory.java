/*
 * Counts okhttp request outcomes in a process-wide instance and judges whether recent failures
 * point to a broken network. The interceptors added by addToBuilder report each call to observe,
 * which trims a sliding window of Observations, appends the new one and, on failure, counts the
 * window and applies checkTriggerCondition. observe is synchronized, so the deque stays in time
 * order and the totals stay consistent.
 */
package de.norviza.android.libraries.utilities;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import de.cyrilin.app.androidlog.Log;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class NetworkFailureObservatory {

  public static final String TAG = "NetworkFailureObservatory";
  /**
   * Shared by every interceptor; replacing it affects only calls observed afterwards.
   */
  public static NetworkFailureObservatory instance = new NetworkFailureObservatory();

  public final boolean forceCrashes;
  public final long horizonMillis;
  public final long minAgeMillis;

  public int totalFailure = 0;
  public int totalSuccess = 0;

  public final long globallyCreated = System.currentTimeMillis();
  public Deque<Observation> historyInHorizon = new ArrayDeque<>();

  public final int failThreshold;
  public final int successVetoThreshold;

  public NetworkFailureObservatory() {
    this.forceCrashes = false;
    this.horizonMillis = 5000;
    // 5 * 60 * 60_000 ms is 18,000,000 ms, five hours after globallyCreated.
    this.minAgeMillis = 5 * 60 * 60_000L;
    this.failThreshold = 3;
    this.successVetoThreshold = 1;
  }

  /** okhttp3.OkHttpClient.Builder - copypasta */
  public static void addToBuilder(okhttp3.OkHttpClient.Builder httpClientBuilder) {
    List<okhttp3.Interceptor> interceptorList = httpClientBuilder.interceptors();
    interceptorList.add(
        chain -> {
          try {
            // Any returned response counts as success, whatever its status code; only an
            // IOException counts as failure, and it is rethrown so callers still see it.
            okhttp3.Response response = chain.proceed(chain.request());
            instance.observe(null);
            return response;
          } catch (IOException e) {
            instance.observe(e);
            throw e;
          }
        });
  }

  /** okhttp.OkHttpClient - copypasta */
  public static void addToBuilder(OkHttpClient httpClient) {
    List<Interceptor> interceptorList = httpClient.interceptors();
    interceptorList.add(
        chain -> {
          try {
            Response response = chain.proceed(chain.request());
            instance.observe(null);
            return response;
          } catch (IOException e) {
            instance.observe(e);
            throw e;
          }
        });
  }

  /**
   * @param maybeFailed when null, observation was successful
   */
  public synchronized void observe(Exception maybeFailed) {
    long now = System.currentTimeMillis();
    // Trimming first means the counts below cover only the last horizonMillis plus the new entry.
    dropOlderThanWindow(now);
    // newest observations go to the tail, so the head holds the oldest
    historyInHorizon.addLast(new Observation(maybeFailed));

    if (maybeFailed == null) {
      ++totalSuccess;
    } else {
      ++totalFailure;

      // The new observation is already in the deque, so it counts toward failedSince.
      isTriggerCondition(maybeFailed, now);
    }
  }

  public final void dropOlderThanWindow(long now) {
    final long horizonStart = now - horizonMillis;
    while (!historyInHorizon.isEmpty()) {
      Observation oldestFirst = historyInHorizon.getFirst();
      // Only entries strictly older than the start are dropped: with now 10,000 an entry at 5,000
      // stays and one at 4,999 goes. Stopping at the first kept entry relies on the deque being in
      // time order.
      boolean shouldDrop = oldestFirst.observed < horizonStart;
      if (!shouldDrop) {
        break;
      }
      historyInHorizon.pollFirst();
    }
  }

  public final boolean isTriggerCondition(Exception maybeFailed, long now) {
    int succeeded = 0, failed = 0;
    for (Observation observedLogItem : historyInHorizon) {
      if (null != observedLogItem.maybeFailed) {
        ++failed;
      } else {
        ++succeeded;
      }
    }
    return checkTriggerCondition(maybeFailed, now, succeeded, failed);
  }

  /**
   * Checks in order and the first match wins: app younger than minAgeMillis, at least
   * successVetoThreshold successes in the window, fewer than failThreshold failures; only when
   * none applies does it return true. Example with the defaults, app running 6 hours, window
   * holding only failures at now-4000, now-1000 and now: 0 successes and 3 failures, so true.
   */
  public final boolean checkTriggerCondition(Exception maybeFailed, long now, int successfulSince, int failedSince) {
    if (globallyCreated + minAgeMillis > now) {
      Log.debug(TAG, "accepting because app has been running for less than {} millis (total failed {} of {})",
          minAgeMillis, totalFailure, totalFailure + totalSuccess, maybeFailed);
      return false;
    }
    if (successfulSince >= successVetoThreshold) {
      Log.debug(TAG, "accepting because {} sucesses ({} fail) within {} millis veto failure (required: {}) "+
                    " (total failed {} of {})",
          successfulSince, failedSince, horizonMillis, successVetoThreshold,
          totalFailure, totalFailure + totalSuccess,
          maybeFailed);
      return false;
    }
    if (failedSince < failThreshold) {
      Log.debug(TAG, "accepting because {} failures within {} millis is below threshold {} "+
                    " (total failed {} of {})",
          failedSince, horizonMillis, failThreshold, totalFailure, totalFailure + totalSuccess,
          maybeFailed);
      return false;
    }
    Log.error(TAG, "rejecting because {} failures within {} millis is at or above threshold {} "+
                    " (total failed {} of {}, running for {} millis)",
        failedSince, horizonMillis, failThreshold, totalFailure, totalFailure+totalSuccess,
        (now - globallyCreated),
        maybeFailed);
    return true;
  }

  public static class Observation {
    /**
     * Stamped in its own constructor, apart from the now used in observe, so it can be a few
     * milliseconds later.
     */
    public final long observed = System.currentTimeMillis();
    public final Exception maybeFailed;

    private Observation(Exception maybeFailed) {
      this.maybeFailed = maybeFailed;
    }

    @Override
    public String toString() {
      long ago = System.currentTimeMillis() - observed;
      if (null == maybeFailed) {
        return "(succeeded "+ago+" ms)";
      }
      return "(fail "+ago+" ms: "+maybeFailed+")";
    }
  }
}
