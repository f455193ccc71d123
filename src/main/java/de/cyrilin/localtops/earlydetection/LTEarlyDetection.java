package de.cyrilin.localtops.earlydetection;

import com.google.common.base.Strings;

import de.cyrilin.localtops.client.model.Conspicuity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** glue for LTED & using Conspicuity-specific "locations" as base for client-specific reporting further up the LT-stack */
public class LTEarlyDetection {
	/**
	 * Matches classes directly in this class's package, not in subpackages.
	 */
	private static final Pattern ownStacktracePrefix = Pattern.compile(
			"^\\Q" + LTEarlyDetection.class.getCanonicalName().replaceAll("^(.*)\\.[^.]+$", "$1") + ".\\E[^.]+$");

	/**
	 * Duplicates with the same error text are throttled for 60000 ms by default.
	 */
	private static ConspicuityLtedThrottle throttleInstance = new ConspicuityLtedThrottle(60000, null);

	/**
	 * Used only to calculate meta-information, UI may pass concrete values. Any of the fields may be null.
	 *
	 * @param message               Exception.getMessage(), may be null
	 * @param extraContext          string to be marked up for eventual internal error display
	 * @param exceptionOrNull       stacktrace, if supplied
	 */
	public static Conspicuity.Modifiable prepareConspicuity(String message, final String extraContext,
	                                                        final Throwable exceptionOrNull,
	                                                        final String detailedVersion,
	                                                        final List<String> currentConfigContexts) {
		final Conspicuity.Modifiable conspicuity = new Conspicuity.Modifiable();

		// A blank message falls back to the exception's simple class name, so the error text used
		// as throttle key is never empty.
		if (message == null || message.trim().isEmpty())
			message = exceptionOrNull == null ? "null exception" : exceptionOrNull.getClass().getSimpleName();
		conspicuity.errorText(message);

		StackTraceElement[] stackTrace;

		//explicit stack trace if available, synthetic current stack trace may include the LTED-callees
		Throwable searchStackTrace = exceptionOrNull != null ? exceptionOrNull : new EarlyDetectionDummyException();

		//normally, prefer external calls over our own code - UNLESS the actual throwable was provided.
		Pattern skipLedPrefixesPattern = exceptionOrNull == null ? ownStacktracePrefix : null;

		final Integer fileLine;
		final String fileName, fnName;

		stackTrace = searchStackTrace.getStackTrace();
		{
			//an empty stack trace: search the cause chain for one that is not empty
			while ((stackTrace == null || stackTrace.length < 1)
					&& searchStackTrace != searchStackTrace.getCause()
					&& searchStackTrace.getCause() != null) {
				searchStackTrace = searchStackTrace.getCause();
				stackTrace = searchStackTrace.getStackTrace();
			}
			if (stackTrace == null || stackTrace.length < 1) {
				//no stack trace anywhere: go synthetic instead
				stackTrace = new EarlyDetectionDummyException("stacktrace-less " + searchStackTrace).getStackTrace();
			}
		}

		int stackIndex = 0;
		// Example: frames [LTEarlyDetection, LtedBase, Foo, Foo$1, Bar] skip to Foo, then past Foo
		// and Foo$1, giving index 4 (Bar).
		if (skipLedPrefixesPattern != null) {
			final int afterOwnClasses = skipMatchingClasses(0, skipLedPrefixesPattern, stackTrace);
			// Zero means no own frame leads the trace, so the top frame is kept.
			if (afterOwnClasses != 0)
				//also skip the rest of the calling top-level class, including its inner and anonymous classes
				stackIndex = skipMatchingClasses(afterOwnClasses, Pattern.compile(
						"^\\Q" + stackTrace[afterOwnClasses].getClassName().replaceAll("^([^$]+).*$", "$1") + "\\E[^.]*$"),
						stackTrace);
		}
		// skipMatchingClasses returns its start when everything matches, so the index stays in
		// range.
		final StackTraceElement element = stackTrace[stackIndex];

		fileName = element.getFileName();
		fileLine = element.getLineNumber();
		fnName = element.getMethodName();

		final String classFileName = Strings.nullToEmpty(fileName);
		// Falls back to the class name when the file name is missing.
		conspicuity
				.fileName(Strings.isNullOrEmpty(classFileName) ? element.getClassName() : classFileName)
				.fileLine(fileLine > 0 ? fileLine : null) //non-positive line numbers mean unknown
				.functionName(Strings.emptyToNull(fnName))
				.customData(new EarlyDetectionCustomDataJson(searchStackTrace, stackIndex, extraContext, detailedVersion, currentConfigContexts).toJson());

		return conspicuity;
	}

	/**
	 * The LTED stacktrace may contain any number of classes that can not be useful to be annotated.
	 * This matcher tries to advance on the stacktrace to find the caller of the utility method(s)
	 *
	 * @param stackIndex initial position to try matching
	 * @param pattern    what to match - not interpreted as a rechable location any longer unless no match is possible.
	 * @param stackTrace array to be searched by the matcher
	 * @return the first position from stackIndex on whose class does not match pattern. If all classes from there on match,
	 * returns stackIndex unchanged.
	 */
	private static int skipMatchingClasses(int stackIndex, final Pattern pattern, final StackTraceElement[] stackTrace) {
		final Matcher classMatcher = pattern.matcher("");
		for (int index = stackIndex; index < stackTrace.length; index++)
			if (!classMatcher.reset(stackTrace[index].getClassName()).find())
				return index;
		// If every frame matches, the start index is kept rather than pointing past the end.
		return stackIndex;
	}

	/**
	 * Caller is blocked by the throttle's minimum interval between duplicates
	 */
	public static boolean isThrottled(final Conspicuity conspicuity) {
		return !throttleInstance.allowedToSend(conspicuity);
	}

	/**
	 * Change the throttling duration. If millis differs from the current one, the throttle instance is replaced
	 * by a new one built from the current one.
	 *
	 * @param millis between two errors that are considered duplicates of each other
	 */
	public static void updateThrottleMillis(final long millis) {
		// Same interval keeps the existing instance and its duplicate state untouched.
		if (throttleInstance.minimumDuplicateIntervalMillis == millis) {
			//no change
			return;
		}
		// The new throttle is built from the old one, passed in as inheritState.
		throttleInstance = new ConspicuityLtedThrottle(millis, throttleInstance);
	}

	/** throttles conspicuities keyed by their error text */
	public static class ConspicuityLtedThrottle extends LtedThrottle<Conspicuity> {

		public ConspicuityLtedThrottle(final long millis, final ConspicuityLtedThrottle inheritState) {
			super(millis, inheritState);
		}

		@Override
		public String keyOf(final Conspicuity err) {
			return err.getErrorText();
		}
	}
}
