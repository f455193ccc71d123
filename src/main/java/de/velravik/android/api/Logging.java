package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

@Keep
public final class Logging
{
    static
    {
        System.loadLibrary("msm");
    }

    /**
     * lvl is passed through unchanged to native logging.
     */
    public static native ApiError write(int lvl, String message);

    /**
     * @param filterName category to configure
     * @param categoryLevel level to configure
     */
    public static native ApiError configureLogCategory(String filterName, int categoryLevel);

    /**
     * Enables Msm logging for debugging.
     */
    public static native ApiError enableDebugLogging();

    /**
     * Disables Msm debug logging.
     */
    public static native ApiError disableDebugLogging();

    /**
     * Enables Msm logging for errors.
     */
    public static native ApiError enableErrorLogging();

    /**
     * Disables Msm error logging.
     */
    public static native ApiError disableErrorLogging();

    /**
     * Enables file logging
     * @param path path to the plain text log file
     * @param maxMsgsPerFile maximum number of messages per file
     * @param maxFiles maximum number of files
     * @param startFreshFiles if true a new file is started instead of just writing in existing logfiles
     */
    public static native ApiError enableFileLogging(String path, int maxMsgsPerFile, int maxFiles, boolean startFreshFiles);

    /**
     * Disables file logging
     */
    public static native ApiError disableFileLogging();
}
