package de.velravik.android.msm;

import de.velravik.android.api.internal.ApiCallHelper;
import de.velravik.android.api.view.MapView;
import de.velravik.android.msm.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * The Class Logging.<br>
 * Configuration and writing to log file.
 */
public final class Logging {

 /** <p>
  * Configure the log level for a certain log category.
  * </p>
  * @param aCategory the category
  * @param iLogLvl   the log level
  * @return Error information */
 public native static ApiError configureLogCategory(final String aCategory, final int iLogLvl);

 /** <p>
  * Write a message to the log file.
  * </p>
  * @param loglevel the loglevel
  * @param msg      the msg
  * @return Error information */
 public static ApiError write(final int loglevel, final String msg) {
  // Only write is dispatched by thread; the other native methods in this class are called directly
  // from whatever thread the caller is on.
  if (MapView.isValidThread()) {
   return writeNative(loglevel, msg);
  }
  else {
   return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
    @Override
    public ApiError call() throws Exception {
     return writeNative(loglevel, msg);
    }
   }).execute();
  }
 }

 /**
  * The parameters are marked final, but on a native declaration that has no effect.
  */
 private native static ApiError writeNative(final int loglevel, final String msg);

 /** <p>
  * Enable debug logging.
  * </p>
  * @return Error information */
 public native static ApiError enableDebugLogging();

 /** <p>
  * Disable debug logging.
  * </p>
  * @return Error information */
 public native static ApiError disableDebugLogging();

 /** <p>
  * Enable file logging.
  * </p>
  * @param aFileName        the file name
  * @param uMaxSizeInKBytes the max size in kBytes
  * @param uMaxLogFiles     the max number of log files
  * @param bDeleteExistingFiles whether to delete existing files
  * @return Error information */
 public native static ApiError enableFileLogging(final String aFileName, final int uMaxSizeInKBytes, final int uMaxLogFiles, final boolean bDeleteExistingFiles);

 /** <p>
  * Disable file logging.
  * </p>
  * @return Error information */
 public native static ApiError disableFileLogging();

 static {
  // The library is loaded in a static initializer at the end of the class, which still runs before
  // the first native call.
  System.loadLibrary("msm");
 }

} // class Logging
