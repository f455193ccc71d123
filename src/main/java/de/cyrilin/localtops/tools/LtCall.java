/*
 * Builds chains of response handlers for asynchronous API calls and routes each call outcome
 * (model, HTTP status, headers, exception) through them. Each builder method wraps the current
 * Chainable in a new link whose parent is the previous one. An outcome delivered to the outermost
 * link runs that link's handler and then passes to the parent, so the link added last runs first,
 * ending at a shared root that discards it. The root decides threading: the main-thread root runs
 * handler code inline on the main looper thread and posts it there otherwise, while the any-thread
 * root runs it inline. Handlers receive Outcome objects and can replace the outcome, which
 * re-enters the chain and stops the original from moving on.
 */
package de.cyrilin.localtops.tools;

import android.os.Handler;
import android.os.Looper;

import com.google.common.collect.ImmutableMap;
import com.google.gson.GsonBuilder;

import de.cyrilin.localtops.client.ApiCallback;
import de.cyrilin.localtops.client.ApiException;
import de.cyrilin.localtops.data.LtFailureBody;
import de.cyrilin.localtops.earlydetection.LtedBase;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import static java.net.HttpURLConnection.HTTP_MULT_CHOICE;
import static java.net.HttpURLConnection.HTTP_OK;

/**
 * Callback that receives the whole outcome in one call; the static methods start a new chain from
 * a shared root.
 */
public interface LtCall<T> {

    /**
     * Starts a chain whose handler code runs inline on whatever thread delivers the outcome or
     * progress.
     */
    static <T> Chainable<T> onAnyThread() {
        // The roots are single Chainable<Object> instances; the unchecked cast lets one root serve
        // every T because roots never read the model.
        return Chainable.<T, Object>cast(Chainable.onAnyThread);
    }

    /**
     * Starts a chain whose handler code runs on the Android main thread.
     */
    static <T>Chainable<T> onMainThread() {
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot);
    }

    /**
     * Every shortcut below except onAnyThread and ignore builds its first link on the main-thread
     * root.
     */
    static <T> Chainable<T> withUploadProgress(ProgressListener onUploadProgress) {
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot).withUploadProgress(onUploadProgress);
    }

    static <T> Chainable<T> withDownloadProgress(ProgressListener onDownloadProgress) {
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot).withDownloadProgress(onDownloadProgress);
    }

    /**
     * The wrapped LtCall gets onOutcome for every outcome, with a non-2xx status always paired
     * with an exception.
     */
    static <T> Chainable<T> withAllArgs(LtCall<T> wrapped) {
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot).withAllArgs(wrapped);
    }

    /**
     * Unlike ifSuccess, the handler also runs when a successful outcome carries a null model.
     */
    static <T> Chainable<T> ifSuccessNullable(OnSuccessHandlerNullable<T> successHandlerNullable) {
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot).ifSuccessNullable(successHandlerNullable);
    }

    static <T> Chainable<T> ifSuccess(OnSuccessHandler<T> successHandler) {
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot).ifSuccess(successHandler);
    }

    static <T> Chainable<T> ifFailure(OnFailHandler<T> failHandler) {
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot).ifFailure(failHandler);
    }

    static <T> Chainable<T> inAnyCaseNullable(OnAnyHandler<T> anyCaseHandler) {
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot).inAnyCaseNullable(anyCaseHandler);
    }

    static <T> Chainable<T> inAnyCase(OnAnyHandler<T> anyCaseHandler) {
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot).inAnyCase(anyCaseHandler);
    }

    static <I, O> Chainable<I> asConsumerOf(ApiCallback<O> consumer,NonNullInputTransform<I,O> transform) {
        return withApiCallback(consumer).asConsumerOf(transform);
    }

    /**
     * The any-thread root does nothing with outcomes or progress, so a call given this callback
     * has its results dropped.
     */
    static <T> UnifiedApiCallback<T> ignore() {
        return LtCall.<T>onAnyThread();
    }

    static <T> Chainable<T>withApiCallback(ApiCallback<T> wrapped){
        return Chainable.<T, Object>cast(Chainable.onMainThreadRoot).withApiCallback(wrapped);
    }

    /**
     * Lets one object serve both as an ApiCallback and as an LtCall.
     */
    interface UnifiedApiCallback<T> extends ApiCallback<T>, LtCall<T> {
    }

    /**
     * What a handler receives: status and headers, plus the links needed to re-enter the chain
     * when the handler replaces the outcome.
     */
    public abstract static class Outcome<T> {
        /**
         * Set by failInstead and succeedInstead; the link that built this Outcome checks it after
         * the handler returns and skips forwarding the original outcome when it is true.
         */
        protected boolean diverted = false;
        /**
         * The link whose handler got this Outcome; succeedInstead re-enters here.
         */
        protected final Chainable<T> chainable;
        public final Map<String, List<String>> headers;
        public final int httpStatus;
        /**
         * The link where the outcome entered the chain, or the ignore sentinel when the outcome
         * was itself a replacement.
         */
        protected final Chainable<?> failEntry;

        public Outcome(Chainable<T> chainable, Map<String, List<String>> headers, int httpStatus, Chainable<?> failEntry) {
            this.chainable = chainable;
            this.headers = headers;
            this.httpStatus = httpStatus;
            this.failEntry = failEntry;
        }

        /**
         * Reads the first value stored under the CALL_URL_HEADER key, a key no server sends; a
         * missing list, an empty list or a null first value all give "".
         */
        public final String getUrl() {
            List<String> urlHeaders = headers.get(CALL_URL_HEADER);
            return urlHeaders == null || urlHeaders.isEmpty() || urlHeaders.get(0) == null ? "" : urlHeaders.get(0);
        }

        public final String getHttpMethod() {
            List<String> methods = headers.get(CALL_URL_METHOD);
            return methods == null || methods.isEmpty() || methods.get(0) == null ? "" : methods.get(0);
        }

        public final int getHttpStatus() {
            return httpStatus;
        }

        public final Map<String, List<String>> getHeaders() {
            return headers;
        }

        /**
         * Re-enters at the entry link so every handler from the top sees the failure. When
         * failEntry is the ignore sentinel it re-enters at this handler's own link instead. The
         * replacement carries ignore as its originator, a null model, and the synthetic marker if
         * exception is null.
         */
        public final void failInstead(ApiException exception) {
            (failEntry == Chainable.ignore() ? chainable : failEntry).onOutcomeInternal(Chainable.ignore(), null, httpStatus, headers, SyntheticApiException.syntheticOr(exception));
            diverted = true;
        }

        /**
         * Same as the overload above, with the message wrapped in a new ApiException.
         */
        public final void failInstead(String exception) {
            (failEntry == Chainable.ignore() ? chainable : failEntry).onOutcomeInternal(Chainable.ignore(), null, httpStatus, headers, new ApiException(exception));
            diverted = true;
        }

        /**
         * Re-enters at this handler's own link with no exception and keeps the original entry
         * link, so a later failInstead can still restart from the top.
         */
        public final void succeedInstead(T model) {
            chainable.onOutcomeInternal(failEntry, model, httpStatus, headers, null);
            diverted = true;
        }

        /**
         * For a failure at 404 on GET /x this gives "[Failure:404 GET /x exception:…]", the tail
         * coming from the subclass.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(toStringHead()).append(":").append(getHttpStatus()).append(" ");
            builder.append(getHttpMethod()).append(" ").append(getUrl()).append(" ");
            toStringTail(builder);
            return builder.append("]").toString();
        }

        public abstract void toStringTail(StringBuilder builder);

        public abstract String toStringHead();

        public abstract void propagateTo(ApiCallback<T> todo);

        /**
         * Given to inAnyCase handlers; it can be either a success or a failure, and isSuccessful
         * tells which by whether exception is null.
         */
        public static class Any<T> extends Outcome<T> implements MaybeSucces<T>, MaybeFail<T> {
            public final ApiException exception;
            public final T model;
            public LtFailureBody parsedFailureResponse;

            public Any(Chainable<T> chainable, ApiException exception, T model, Map<String, List<String>> headers, int httpStatus, Chainable<?> failEntry) {
                super(chainable, headers, httpStatus, failEntry);
                this.exception = exception;
                // The failure body is parsed only when there is an exception; on success it stays
                // null.
                this.parsedFailureResponse = exception == null ? null : new LtFailureBody(exception);

                this.model = model;
            }

            @Override
            public ApiException getException() {
                return exception;
            }

            @Override
            public LtFailureBody getParsedResponse() {
                return parsedFailureResponse;
            }


            @Override
            public T getModel() {
                return model;
            }


            @Override
            public void propagateTo(ApiCallback<T> todo) {
                if (todo != null) {
                    if (exception != null) {
                        todo.onFailure(exception, httpStatus, headers);
                    } else {
                        todo.onSuccess(model, httpStatus, headers);
                    }
                }
            }

            @Override
            public String toStringHead() {
                return isSuccessful() ? "Success" : "Failure";
            }

            @Override
            public void toStringTail(StringBuilder builder) {
                builder.append("exception:").append(exception).append(" model:");
                T model = getModel();
                if (model == null) {
                    builder.append("null");
                } else if (model.getClass().getName().startsWith("de.cyrilin.localtops.client.")) {
                    new GsonBuilder().create().toJson(getModel(), builder);
                } else {
                    builder.append(model);
                }
            }
        }

        /**
         * Given to ifSuccess handlers, which run only when the model is non-null and there is no
         * exception.
         */
        public static class Success<T> extends Outcome<T> implements MaybeSucces<T> {
            public final T model;

            public Success(Chainable<T> chainable, T model, Map<String, List<String>> headers, int httpStatus, Chainable<?> failEntry) {
                super(chainable, headers, httpStatus, failEntry);
                this.model = model;
            }

            @Override
            public T getModel() {
                return model;
            }

            @Override
            public void propagateTo(ApiCallback<T> todo) {
                if (todo != null)
                    todo.onSuccess(model, httpStatus, headers);
            }

            @Override
            public void toStringTail(StringBuilder builder) {
                builder.append("model:");
                // The model is serialized with a default Gson instance and written straight into
                // the builder.
                new GsonBuilder().create().toJson(getModel(), builder);
            }

            @Override
            public String toStringHead() {
                return "Success";
            }
        }

        /**
         * Given to ifSuccessNullable handlers; model may be null on a successful outcome.
         */
        public static class SuccessNullable<T> extends Outcome<T> implements MaybeSucces<T> {
            public final T model;

            public SuccessNullable(Chainable<T> chainable, T model, Map<String, List<String>> headers, int httpStatus, Chainable<?> failEntry) {
                super(chainable, headers, httpStatus, failEntry);
                this.model = model;
            }

            @Override
            public T getModel() {
                return model;
            }

            @Override
            public void propagateTo(ApiCallback<T> todo) {
                if (todo != null)
                    todo.onSuccess(model, httpStatus, headers);
            }

            @Override
            public void toStringTail(StringBuilder builder) {
                builder.append("model:");
                new GsonBuilder().create().toJson(getModel(), builder);
            }

            @Override
            public String toStringHead() {
                return "Success";
            }
        }

        /**
         * Given to ifFailure handlers; exception is non-null on the chain paths, as they build
         * this only when one is set.
         */
        public static class Failure<T> extends Outcome<T> implements MaybeFail<T> {
            public final ApiException exception;
            public LtFailureBody parsedFailureResponse;

            public Failure(Chainable<T> chainable, ApiException exception, Map<String, List<String>> headers, int httpStatus, Chainable<?> failEntry) {
                super(chainable, headers, httpStatus, failEntry);
                this.exception = exception;
                // The failure body is parsed eagerly from the exception when the Outcome is built.
                this.parsedFailureResponse = new LtFailureBody(exception);
            }


            @Override
            public ApiException getException() {
                return exception;
            }

            @Override
            public LtFailureBody getParsedResponse() {
                return parsedFailureResponse;
            }

            @Override
            public void propagateTo(ApiCallback<T> todo) {
                if (todo != null)
                    todo.onFailure(exception, httpStatus, headers);
            }

            @Override
            public void toStringTail(StringBuilder builder) {
                builder.append("exception:").append(exception);
            }

            @Override
            public String toStringHead() {
                return "Failure";
            }
        }

        /**
         * Implemented by the Outcome kinds that can carry a model.
         */
        public interface MaybeSucces<T> {
            T getModel();
        }

        /**
         * Success and failure are decided only by whether an exception is present, not by the HTTP
         * status.
         */
        public interface MaybeFail<T> {
            default boolean isSuccessful() {
                return getException() == null;
            }

            default boolean isFailure() {
                return getException() != null;
            }

            ApiException getException();

            LtFailureBody getParsedResponse();
        }
    }

    public interface ProgressListener {
        void update(long bytes, long totalBytes, boolean done);
    }

    public interface OnFailHandler<T> {
        void ifFailed(Outcome.Failure<T> result);
    }

    public interface OnAnyHandler<T> {
        void inAnyCase(Outcome.Any<T> outcome);
    }


    /**
     * Used by asConsumerOf, which calls it only with a non-null input and treats a null result as
     * a failure.
     */
    public interface NonNullInputTransform<I, O> {
        O apply(I input);
    }

    /**
     * Receives the model, status, headers and exception of one call in a single method.
     */
    void onOutcome(T model, int httpStatus, Map<String, List<String>> headers, ApiException exception);

    /**
     * Marks failures that had no real exception, such as a non-2xx status or a null model where
     * one was required.
     */
    public static class SyntheticApiException extends ApiException {

        /**
         * Shared marker whose stack trace is always empty, so reusing one instance records no call
         * site.
         */
        public static final ApiException instance = new SyntheticApiException("synthetic failure marker") {
            private final StackTraceElement[] empty = new StackTraceElement[0];

            @Override
            public synchronized StackTraceElement[] getStackTrace() {
                return empty;
            }
        };

        private SyntheticApiException(String message) {
            super(message);
        }

        /**
         * Makes sure a failure always has an exception, falling back to the shared marker.
         */
        public static ApiException syntheticOr(ApiException exception) {
            return exception != null ? exception : instance;
        }

        /**
         * Example: successful=false with a null exception gives the marker; successful=true
         * returns exception unchanged, null on a normal success.
         */
        public static ApiException syntheticUnless(boolean successful, ApiException exception) {
            return successful ? exception : syntheticOr(exception);
        }
    }

    /**
     * One link of the chain; a link with no handler forwards outcomes and progress to its parent.
     */
    public static class Chainable<T> implements UnifiedApiCallback<T> {
        /**
         * Built when the class is loaded, on the main looper; the main-thread root uses it both to
         * spot the main thread and to post work there.
         */
        protected static final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Caller position captured at construction, e.g. "(Foo.java:42)", or "" when debug logging
         * is off; describe uses it.
         */
        private final String where;
        private final Chainable<T> parent;
        private final Chainable<T> root;
        /**
         * Exception created at construction only when debug logging is on; toStringMultiline
         * prints its stack trace to show where the link was built.
         */
        private RuntimeException callsiteIfDebugging;

        public Chainable(Chainable<T> parent) {
            this.where = siteFromStacktraceIfDebug();
            this.parent = parent;
            // Every link shares the root of its parent, so the threading choice made when the
            // chain was started applies to all links added later.
            this.root = parent == null ? this : parent.rootForDefaultOntoMainThread();

        }

        @Override
        public final void onOutcome(T model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
            // A 2xx status with no exception counts as success and keeps a null exception; any
            // other case, e.g. 200 with an exception or 500 without one, is a failure whose
            // exception is the given one or the marker.
            onOutcomeInternal(this, model, httpStatus, headers, SyntheticApiException.syntheticUnless(httpStatus >= HTTP_OK && httpStatus < HTTP_MULT_CHOICE && exception == null, exception));
        }

        /**
         * Moves an outcome one step toward the root. The originator is the link where the outcome
         * first entered, and handlers use it as the restart point for replacements.
         */
        public void onOutcomeInternal(Chainable<?> originator, T model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
            parent.onOutcomeInternal(originator, model, httpStatus, headers, exception);
        }

        @Override
        public final void onFailure(ApiException exception, int httpStatus, Map<String, List<String>> headers) {
            // Null headers become an empty immutable map, so handlers downstream never see null
            // headers from this entry point.
            onOutcomeInternal(this, null, httpStatus, headers == null ? ImmutableMap.of() : headers, SyntheticApiException.syntheticOr(exception));
        }

        @Override
        public final void onSuccess(T model, int httpStatus, Map<String, List<String>> headers) {
            // Example: onSuccess at status 304 leaves 200..299, so it becomes a failure with the
            // synthetic marker and the model still attached.
            onOutcomeInternal(this, model, httpStatus, headers == null ? ImmutableMap.of() : headers, SyntheticApiException.syntheticUnless(httpStatus >= HTTP_OK && httpStatus < HTTP_MULT_CHOICE, null));
        }


        @Override
        public void onUploadProgress(long bytes, long totalBytes, boolean done) {
            // Progress goes from this link to its parent, up to a root that ignores it.
            parent.onUploadProgress(bytes, totalBytes, done);
        }

        @Override
        public void onDownloadProgress(long bytes, long totalBytes, boolean done) {
            parent.onDownloadProgress(bytes, totalBytes, done);
        }

        /**
         * Overridden by asConsumerOf links, whose own parent is null, so they borrow the root of
         * the chain they feed.
         */
        public Chainable<T> rootForDefaultOntoMainThread() {
            return root;
        }

        /**
         * Runs code under the root's threading rule; the roots override this, and a link without a
         * parent that does not override it would recurse without end.
         */
        public void defaultToMainThread(Runnable code) {
            rootForDefaultOntoMainThread().defaultToMainThread(code);
        }

        /**
         * A null listener adds no link and returns this chain unchanged.
         */
        public Chainable<T> withDownloadProgress(ProgressListener onDownloadProgress) {
            if (onDownloadProgress == null) {
                return this;
            }
            return new Chainable<T>(this) {
                @Override
                public void onDownloadProgress(long bytes, long totalBytes, boolean done) {
                    // The listener runs first, then progress passes to the parent, all under the
                    // root's threading rule.
                    defaultToMainThread(() -> {
                        onDownloadProgress.update(bytes, totalBytes, done);
                        super.onDownloadProgress(bytes, totalBytes, done);
                    });
                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("withDownloadProgress", onDownloadProgress);
                }
            };
        }

        public Chainable<T> withUploadProgress(ProgressListener onUploadProgress) {
            if (onUploadProgress == null) {
                return this;
            }
            return new Chainable<T>(this) {
                @Override
                public void onUploadProgress(long bytes, long totalBytes, boolean done) {
                    defaultToMainThread(() -> {
                        onUploadProgress.update(bytes, totalBytes, done);
                        super.onUploadProgress(bytes, totalBytes, done);
                    });
                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("withUploadProgress", onUploadProgress);
                }
            };
        }

        /**
         * A null target adds no link and returns this chain unchanged.
         */
        public Chainable<T> withAllArgs(LtCall<T> wrapped) {
            if (wrapped == null) {
                return this;
            }
            return new Chainable<T>(this) {
                @Override
                public void onOutcomeInternal(Chainable<?> originator, T model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
                    defaultToMainThread(() -> {
                        // Example: after an ifFailure handler turns a 404 into a success with
                        // succeedInstead, the exception is null while the status is 404, so
                        // wrapped gets a new ApiException built from that status and headers.
                        wrapped.onOutcome(model, httpStatus, headers, httpStatus >= HTTP_OK && httpStatus < HTTP_MULT_CHOICE || exception != null ? exception : new ApiException(httpStatus, "http!=200 without exception", headers, null));
                        super.onOutcomeInternal(originator, model, httpStatus, headers, exception);
                    });
                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("withAllArgs", wrapped);
                }
            };
        }

        /**
         * Forwards outcomes and progress to a plain ApiCallback, then continues up the chain.
         */
        public Chainable<T> withApiCallback(ApiCallback<T> wrapped) {
            if (wrapped == null) {
                return this;
            }
            return new Chainable<T>(this) {
                @Override
                public void onOutcomeInternal(Chainable<?> originator, T model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
                    defaultToMainThread(() -> {
                        // A non-null exception alone picks onFailure; the status code is not
                        // looked at here.
                        if (exception != null) {
                            wrapped.onFailure(exception, httpStatus, headers);
                        } else {
                            wrapped.onSuccess(model, httpStatus, headers);
                        }
                        super.onOutcomeInternal(originator, model, httpStatus, headers, exception);
                    });
                }

                @Override
                public void onUploadProgress(long bytes, long totalBytes, boolean done) {
                    defaultToMainThread(() -> {
                        wrapped.onUploadProgress(bytes, totalBytes, done);
                        super.onUploadProgress(bytes, totalBytes, done);
                    });
                }

                @Override
                public void onDownloadProgress(long bytes, long totalBytes, boolean done) {
                    defaultToMainThread(() -> {
                        wrapped.onDownloadProgress(bytes, totalBytes, done);
                        super.onDownloadProgress(bytes, totalBytes, done);
                    });
                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("withApiCallback", wrapped);
                }
            };
        }

        /**
         * A null handler adds no link. Successes pass through untouched.
         */
        public Chainable<T> ifFailure(OnFailHandler<T> failHandler) {
            if (failHandler == null) {
                return this;
            }
            return new Chainable<T>(this) {


                @Override
                public void onOutcomeInternal(Chainable<?> originator, T model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
                    defaultToMainThread(() -> {
                        if (exception != null) {
                            // Passing the originator lets failInstead restart from the top of the
                            // chain.
                            Outcome.Failure<T> outcome = new Outcome.Failure<>(this, exception, headers, httpStatus, originator);
                            failHandler.ifFailed(outcome);
                            // When the handler replaced the outcome, the replacement has already
                            // re-entered the chain, so the original stops here.
                            if (!outcome.diverted) {
                                super.onOutcomeInternal(originator, model, httpStatus, headers, exception);
                            }
                        } else {
                            super.onOutcomeInternal(originator, model, httpStatus, headers, null);
                        }
                    });

                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("ifFailure", failHandler);
                }
            };
        }

        /**
         * A null handler adds no link. Failures pass through untouched.
         */
        public Chainable<T> ifSuccessNullable(OnSuccessHandlerNullable<T> successHandler) {
            if (successHandler == null) {
                return this;
            }
            return new Chainable<T>(this) {
                @Override
                public void onOutcomeInternal(Chainable<?> originator, T model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
                    defaultToMainThread(() -> {
                        if (exception == null) {
                            Outcome.SuccessNullable<T> outcome = new Outcome.SuccessNullable<>(this, model, headers, httpStatus, originator);
                            successHandler.ifSuccessful(outcome);
                            if (!outcome.diverted) {
                                super.onOutcomeInternal(originator, model, httpStatus, headers, null);
                            }
                        } else {
                            super.onOutcomeInternal(originator, model, httpStatus, headers, exception);

                        }
                    });

                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("ifSuccessNullable", successHandler);
                }
            };
        }

        /**
         * A null handler adds no link. The handler sees the first outcome here whatever it is,
         * including a success with a null model.
         */
        public Chainable<T> inAnyCaseNullable(OnAnyHandler<T> anyCaseHandler) {
            if (anyCaseHandler == null) {
                return this;
            }
            return new Chainable<T>(this) {
                // Once the handler has returned, later outcomes at this link, such as replacements
                // re-entering the chain, skip it and go straight to the parent.
                private boolean alreadyCalled;

                @Override
                public void onOutcomeInternal(Chainable<?> originator, T model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
                    defaultToMainThread(() -> {
                        if (alreadyCalled) {
                            super.onOutcomeInternal(originator, model, httpStatus, headers, exception);
                            return;
                        }
                        Outcome.Any<T> outcome = new Outcome.Any<>(this, exception, model, headers, httpStatus, originator);
                        anyCaseHandler.inAnyCase(outcome);
                        alreadyCalled = true;
                        if (!outcome.diverted) {
                            super.onOutcomeInternal(originator, model, httpStatus, headers, exception);
                        }
                    });

                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("inAnyCaseNullable", anyCaseHandler);
                }
            };
        }

        /**
         * A null handler adds no link. The handler runs only with a non-null model and no
         * exception.
         */
        public Chainable<T> ifSuccess(OnSuccessHandler<T> successHandler) {
            if (successHandler == null) {
                return this;
            }
            return new Chainable<T>(this) {
                @Override
                public void onOutcomeInternal(Chainable<?> originator, T model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
                    // A success with a null model is turned into a failure and restarted at the
                    // originator, so links from the top see a failure instead. If the originator
                    // is the ignore sentinel, the outcome is dropped.
                    if (model == null && exception == null) {
                        SyntheticApiException nullException = new SyntheticApiException("null model in null checked call");
                        defaultToMainThread(() -> originator.onOutcomeInternal(ignore(), null, httpStatus, headers, nullException));
                    } else {
                        defaultToMainThread(() -> {
                            if (model != null && exception == null) {
                                Outcome.Success<T> outcome = new Outcome.Success<>(this, model, headers, httpStatus, originator);
                                successHandler.ifSuccessful(outcome);
                                if (!outcome.diverted) {
                                    super.onOutcomeInternal(originator, model, httpStatus, headers, null);
                                }
                            } else {
                                // Failures, and the rare case of a model together with an
                                // exception, pass through without calling the handler.
                                super.onOutcomeInternal(originator, model, httpStatus, headers, exception);

                            }
                        });
                    }
                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("ifSuccess", successHandler);
                }
            };
        }

        /**
         * Like inAnyCaseNullable, but a success with a null model is first turned into a failure
         * restarted at the originator.
         */
        public Chainable<T> inAnyCase(OnAnyHandler<T> anyCaseHandler) {
            if (anyCaseHandler == null) {
                return this;
            }
            return new Chainable<T>(this) {
                boolean alreadyCalled = false;

                @Override
                public void onOutcomeInternal(Chainable<?> originator, T model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
                    if (model == null && exception == null) {
                        SyntheticApiException nullException = new SyntheticApiException("null model in null checked call");
                        defaultToMainThread(() -> originator.onOutcomeInternal(ignore(), null, httpStatus, headers, nullException));
                    } else {
                        defaultToMainThread(() -> {
                            if (alreadyCalled) {
                                super.onOutcomeInternal(originator, model, httpStatus, headers, exception);
                                return;
                            }
                            Outcome.Any<T> outcome = new Outcome.Any<>(this, exception, model, headers, httpStatus, originator);
                            anyCaseHandler.inAnyCase(outcome);
                            alreadyCalled = true;
                            if (!outcome.diverted) {
                                super.onOutcomeInternal(originator, model, httpStatus, headers, exception);
                            }
                        });
                    }
                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("inAnyCase", anyCaseHandler);
                }
            };
        }

        /**
         * Returns a new chain head taking S; its parent is null because outcomes go to this chain
         * through source instead. Progress is forwarded to source as is.
         */
        public <S> Chainable<S> asConsumerOf(NonNullInputTransform<S, T> transform) {
            Chainable<T> source = this;
            return new Chainable<S>(null) {

                @Override
                public void onUploadProgress(long bytes, long totalBytes, boolean done) {
                    source.onUploadProgress(bytes, totalBytes, done);
                }

                @Override
                public Chainable<S> rootForDefaultOntoMainThread() {
                    // Gives links built on the returned head the same root, and so the same
                    // threading rule, as source.
                    return Chainable.<S, T>cast(source.rootForDefaultOntoMainThread());
                }

                @Override
                public void onDownloadProgress(long bytes, long totalBytes, boolean done) {
                    source.onDownloadProgress(bytes, totalBytes, done);
                }

                @Override
                public void onOutcomeInternal(Chainable<?> originator, S model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {
                    defaultToMainThread(() -> {
                        ApiException error = exception;
                        T next = null;
                        // A non-null input is transformed even when there is an exception, so a
                        // partial model can travel with the error. A null input with no error, or
                        // a null transform result, becomes an ApiException.
                        if (model != null) {
                            next = transform.apply(model);
                            if (next == null) {
                                error = new ApiException("transformation of nonnull input yields null");
                            }
                        } else if (error == null) {
                            error = new ApiException("null model as transformation input");
                        }
                        // The outcome enters source keeping the original originator, so a later
                        // failInstead restarts at the link where the call was delivered.
                        source.onOutcomeInternal(originator, next, httpStatus, headers, error);
                    });
                }

                @Override
                public void whoAmI(Receiver receiver) {
                    receiver.describe("asConsumerOf", transform);
                }
            };
        }

        /**
         * Root that runs handler code inline and drops outcomes and progress that reach it.
         */
        private static final Chainable<Object> onAnyThread = new Chainable<Object>(null) {
            @Override
            public void defaultToMainThread(Runnable code) {
                code.run();
            }


            @Override
            public Appendable describe(Appendable target, boolean multiline) throws IOException {
                // Roots describe themselves by their fixed label, which starts the chain
                // description.
                return target.append(siteFromStacktraceIfDebug());
            }

            @Override
            public void onDownloadProgress(long bytes, long totalBytes, boolean done) {

            }

            @Override
            public void onOutcomeInternal(Chainable<?> originator, Object model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {

            }

            @Override
            public String siteFromStacktraceIfDebug() {
                return "[on any thread]";
            }

            @Override
            public void onUploadProgress(long bytes, long totalBytes, boolean done) {

            }
        };

        /**
         * Root that runs handler code inline when already on the main looper thread and otherwise
         * posts it to the main handler.
         */
        private static final Chainable<Object> onMainThreadRoot = new Chainable<Object>(null) {
            @Override
            public void defaultToMainThread(Runnable code) {
                // Once a posted block runs on the main thread, links further up the chain run
                // inline instead of posting again.
                if (Thread.currentThread() == handler.getLooper().getThread()) {
                    code.run();
                } else {
                    handler.post(code);
                }
            }

            @Override
            public Appendable describe(Appendable target, boolean multiline) throws IOException {
                return target.append(siteFromStacktraceIfDebug());
            }
            @Override
            public void onDownloadProgress(long bytes, long totalBytes, boolean done) {

            }

            @Override
            public void onUploadProgress(long bytes, long totalBytes, boolean done) {

            }

            @Override
            public void onOutcomeInternal(Chainable<?> originator, Object model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {

            }

            @Override
            public String siteFromStacktraceIfDebug() {
                return "[on main]";
            }
        };
        /**
         * Sentinel used as an originator for replacements; it drops code, outcomes and progress,
         * so anything sent to it stops there.
         */
        private static final Chainable<Object> ignore = new Chainable<Object>(null) {
            @Override
            public void defaultToMainThread(Runnable code) {

            }

            @Override
            public Appendable describe(Appendable target, boolean multiline) throws IOException {
                return target.append(siteFromStacktraceIfDebug()).append(".ignore()");
            }
           @Override
            public void onDownloadProgress(long bytes, long totalBytes, boolean done) {

            }

            @Override
            public void onOutcomeInternal(Chainable<?> originator, Object model, int httpStatus, Map<String, List<String>> headers, ApiException exception) {

            }

            @Override
            public String siteFromStacktraceIfDebug() {
                return "[nothing to run on any thread]";
            }

            @Override
            public void onUploadProgress(long bytes, long totalBytes, boolean done) {

            }
        };

        /**
         * The sentinel typed for any T, compared by reference in Outcome.failInstead.
         */
        private static <T> Chainable<T> ignore() {
            return cast(ignore);
        }

        @SuppressWarnings("unchecked")
        private static <F, T> Chainable<F> cast(Chainable<T> obj) {
            return (Chainable<F>) obj;
        }

        /**
         * The caller stack trace is added only when construction captured one, which needs debug
         * logging to be on.
         */
        public String toStringMultiline() {
            if (callsiteIfDebugging == null) {
                StringBuilder builder = new StringBuilder();
                try {
                    describe(builder, true);
                } catch (IOException ignored) {
                }
                return builder.toString();
            } else {
                StringWriter target = new StringWriter();
                try {
                    describe(target, true);
                } catch (IOException ignored) {
                }
                target.append("\nfrom: ");
                callsiteIfDebugging.printStackTrace(new PrintWriter(target));
                return target.toString();
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            try {
                describe(builder, false);
            } catch (IOException ignored) {
            }
            return builder.toString();
        }

        /**
         * Overridable and called from the constructor, so each root's override runs before the
         * root's own fields are set. With logging above DEBUG it returns "" and captures nothing.
         */
        public String siteFromStacktraceIfDebug() {
            if (LtedBase.getLoggingThreshold() > android.util.Log.DEBUG) {
                return "";
            }
            callsiteIfDebugging = new RuntimeException();
            StackTraceElement[] stackTrace = callsiteIfDebugging.getStackTrace();
            if (stackTrace.length < 2) {
                return "";
            }
            // Frame 0 is this method; its file name marks the frames of this file, including the
            // anonymous links, which are skipped.
            String thisFile = stackTrace[0].getFileName();
            if (thisFile == null || thisFile.trim().isEmpty()) {
                return "";
            }
            // The first frame from a different file is taken as the caller, e.g.
            // "(MainActivity.java:88)". If every frame is from this file, the result is "".
            for (int i = 1; i < stackTrace.length; i++) {
                StackTraceElement current = stackTrace[i];
                String file = current.getFileName();
                if (file != null && !thisFile.equals(file)) {
                    return "(" + file + ":" + current.getLineNumber() + ")";
                }
            }
            return "";
        }

        /**
         * Describes the parent first, so the text reads from the root out, e.g. "[on
         * main].ifSuccess(x).ifFailure(y)".
         */
        public Appendable describe(Appendable target, boolean multiline) throws IOException {
            if (parent != null) {
                parent.describe(target, multiline);
            }
            whoAmI((methodname, methodarg) -> {
                try {
                    if (multiline) {
                        target.append("\n   ");
                    }
                    target.append(".").append(methodname).append("(");
                    // With a captured site, the argument's simple class name and the site are
                    // shown; otherwise the argument's own toString is used, and a null argument
                    // appends "null".
                    if (!where.isEmpty()) {
                        if (methodarg == null) {
                            target.append("null");
                        } else {
                            target.append(methodarg.getClass().getSimpleName());
                            target.append(where);
                        }
                    } else {
                        target.append(methodarg == null ? null : methodarg.toString());
                    }
                    target.append(")");
                } catch (IOException ignored) {
                }
            });
            return target;
        }

        /**
         * Links with a handler report their method name and argument here; roots and plain links
         * report nothing.
         */
        public void whoAmI(Receiver receiver) {

        }

        /**
         * Callback through which whoAmI hands one name and argument pair to describe.
         */
        public interface Receiver {
            void describe(String name, Object arg);
        }
    }

    /**
     * Handler for ifSuccess, called only with a non-null model.
     */
    public interface OnSuccessHandler<T> {
        void ifSuccessful(Outcome.Success<T> result);
    }

    /**
     * Handler for ifSuccessNullable, called for every success, even with a null model.
     */
    public interface OnSuccessHandlerNullable<T> {
        void ifSuccessful(Outcome.SuccessNullable<T> result);
    }

    /**
     * Header-map key whose first value Outcome.getUrl reads; its value is
     * "de.cyrilin.localtops.tools.LtCall.CALL_URL_HEADER".
     */
    String CALL_URL_HEADER = LtCall.class.getCanonicalName() + ".CALL_URL_HEADER";
    /**
     * Header-map key whose first value Outcome.getHttpMethod reads.
     */
    String CALL_URL_METHOD = LtCall.class.getCanonicalName() + ".CALL_URL_METHOD";
    /**
     * Header-map key built the same way as the two above.
     */
    String CALL_CALLER_STACK = LtCall.class.getCanonicalName() + ".CALL_CALLER_STACK";
}
