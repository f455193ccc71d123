/*
 * Runs a Callable as a FutureTask on the API thread and optionally waits for its result. When
 * protection is requested, null is returned if the API is not initialized. A call made on the API
 * thread that waits runs inline; all other calls are queued, at high priority if they come from
 * the main looper and are not marked low priority. A failure inside the task is rethrown
 * unchecked, with its cause.
 */
package de.velravik.android.api;

import android.os.Looper;

import androidx.annotation.Keep;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * This class is a helper class used to execute API calls in the API thread
 *
 */
@Keep
class ApiCallHelper<Type> {
  private static final String TAG = "ApiCallHelper";
  private Callable<Type> callable;
  private FutureTask<Type> futureTask;
  private boolean lowPriority = false;
  private boolean waitForCompletion = true;
  /**
   * Cached statically on the first execute call so it can be compared with the caller's looper.
   */
  private static Looper mainLooper;

  public ApiCallHelper(Callable<Type> callable) {
    this.callable = callable;
    this.futureTask = new FutureTask<Type>(this.callable);
  }

  public ApiCallHelper(Callable<Type> callable, boolean waitForCompletion) {
    this.callable = callable;
    this.futureTask = new FutureTask<Type>(this.callable);
    this.waitForCompletion = waitForCompletion;
  }

  public ApiCallHelper(Callable<Type> callable, boolean waitForCompletion, boolean lowPriority) {
    this.callable = callable;
    this.futureTask = new FutureTask<Type>(this.callable);
    this.waitForCompletion = waitForCompletion;
    this.lowPriority = lowPriority;
  }

  public Type execute() {
    return execute(true);
  }

  /**
   * When the flag is false, the task may run before the API reports itself initialized, which the
   * initialization call itself needs.
   */
  public Type execute(boolean protectWithOtaProgressListener) {
    if (callable == null) {
      return null;
    }

    if (null == mainLooper) {
      mainLooper = Looper.getMainLooper();
    }

    final ApiHelperCommon helper = ApiHelper.Instance();

    boolean added = false;

    if (protectWithOtaProgressListener && !helper.isApiInitialized()) {
      return null;
    }

    // Running inline keeps the API thread from waiting on a task queued behind itself.
    if (helper.isCurrentThreadApiThread() && waitForCompletion) {
      futureTask.run();
    } else {
      if (Looper.myLooper() == mainLooper && !lowPriority) {
        added = helper.queueApiCallHighPriority(futureTask);
      } else {
        added = helper.queueApiCall(futureTask);
      }

      // Blocks only when the queue accepted the task and the caller waits; otherwise control falls
      // through and null is returned.
      if (added && waitForCompletion) {
        try {
          return futureTask.get();
        } catch (InterruptedException e) {
          e.printStackTrace();
          return null;
        } catch (ExecutionException e) {
          e.printStackTrace();
          throw new RuntimeException(e.getCause());
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
      }
    }

    return null;
  }
}
