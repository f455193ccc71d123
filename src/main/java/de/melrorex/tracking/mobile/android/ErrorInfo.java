/*
 * Describes one error for tracking: message, severity, exception class, printed stack trace,
 * source file and line, plus further optional fields. A mutable Builder gathers the values and
 * build() copies them into an immutable ErrorInfo. newErrorInfo(message, t) fills a builder from a
 * Throwable, taking the stack text and class from the throwable itself but the line and file from
 * the first frame of its deepest cause. The deprecated DebugInfo pair mirrors this:
 * Builder.DebugInfo holds raw values and ErrorInfo.DebugInfo keeps a read-only copy.
 */
package de.melrorex.tracking.mobile.android;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ErrorInfo {


    public enum Severity {
        WARN,
        ERROR,
        FATAL
    }

    /**
     * Non-static inner class, created by the private ErrorInfo constructor from the builder's
     * DebugInfo.
     */
    @Deprecated
    public final class DebugInfo {

        @Deprecated
        final public String description;

        @Deprecated
        final public List<StackTraceElement> stackTrace;

        private DebugInfo(Builder builder) {
            this.description = builder.debugInfo.description();

            // Both a null and an empty array become null, so stackTrace is either null or a
            // non-empty read-only list.
            if (Builder.DebugInfo.getStackTrace(builder.debugInfo) == null || builder.debugInfo.stackTrace().length == 0) {
                this.stackTrace = null;
            } else {
                // Arrays.asList wraps the builder's array without copying, so later writes to that
                // array show through the list.
                this.stackTrace = Collections.unmodifiableList(Arrays.asList(builder.debugInfo.stackTrace()));
            }
        }

    }

    final public Integer errorNumber;

    final public String errorClass;

    final public String stack;

    final public String url;

    final public Severity severity;

    final public String message;

    final public String source;

    final public Integer columnNumber;

    final public Integer lineNumber;

    final public String category;

    final public Integer status;

    final public DebugInfo debugInfo;

    /**
     * Every builder field is copied as is, with no validation or defaults, so unset fields,
     * severity included, stay null.
     */
    private ErrorInfo(Builder builder) {
        this.message = Builder.getMessage2(builder);
        this.category = Builder.getCategory2(builder);
        this.lineNumber = Builder.getLineNumber2(builder);
        this.columnNumber = Builder.getColumnNumber2(builder);
        this.severity = Builder.getSeverity2(builder);
        this.source = Builder.getSource2(builder);
        this.stack = Builder.getStack2(builder);
        this.errorClass = Builder.getErrorClass2(builder);
        this.url = Builder.getUrl2(builder);
        this.status = Builder.getStatus2(builder);
        this.errorNumber = Builder.getErrorNumber2(builder);

        // Always created, even when the builder's debug values are unset; then both of its fields
        // are null.
        this.debugInfo = new DebugInfo(builder);
    }

    public static Builder newErrorInfo() {
        return new Builder();
    }

    public static Builder newErrorInfo(Throwable t) {
        // Passes a null message, so the message comes from the throwable when it has one.
        return newErrorInfo(null, t);
    }

    public static Builder newErrorInfo(final String message, final Throwable t) {
        Builder builder = new Builder();

        builder.setStackFrom(t);

        // An explicit message wins over the throwable's own; if both are null the builder keeps a
        // null message.
        if (message != null) {
            builder.setMessage(message);
        } else if (t.getMessage() != null) {
            builder.setMessage(t.getMessage());
        }

        builder.setErrorClassFrom(t);

        // The walk below dereferences t, so a null throwable throws NullPointerException here even
        // though setStackFrom and setErrorClassFrom accept null.
        Throwable t0 = t;

        // Follows getCause to the deepest throwable: for a RuntimeException wrapping an
        // IOException, line and source come from the IOException's first frame while message and
        // error class stay those of the RuntimeException.
        while (t0.getCause() != null)
            t0 = t0.getCause();

        StackTraceElement elements[] = t0.getStackTrace();

        if (elements != null && elements.length > 0) {
            // line and source are taken from the first stack frame of the root cause
            StackTraceElement e = elements[0];

            // The first element is the innermost call of that trace. Its line number may be
            // negative when unknown, and its file name may be null.
            builder.setLineNumber(e.getLineNumber());
            builder.setSource(e.getFileName());
        }

        return builder;
    }

    public String getMessage() {
        return message;
    }

    public String getCategory() {
        return category;
    }

    public Integer getLineNumber() {
        return lineNumber;
    }

    public Integer getColumnNumber() {
        return columnNumber;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getSource() {
        return source;
    }

    public String getStack() {
        return stack;
    }

    public String getErrorClass() {
        return errorClass;
    }

    public String getUrl() {
        return url;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getErrorNumber() {
        return errorNumber;
    }

    public static final class Builder {

        /**
         * Filled by assigning its public fields; ErrorInfo copies it at build time.
         */
        @Deprecated
        final public DebugInfo debugInfo = new DebugInfo();



        public static final class DebugInfo {

            public String description = null;

            public StackTraceElement stackTrace[] = null;

            public static StackTraceElement[] getStackTrace(DebugInfo info) {
                return info.stackTrace;
            }

            private DebugInfo() {
            }

            @Deprecated
            public String description() {
                return description;
            }

            @Deprecated
            public StackTraceElement[] stackTrace() {
                return stackTrace;
            }
        }

        public String message;

        public String category;

        public Integer lineNumber;

        public Integer columnNumber;

        public Severity severity;

        public String source;

        public String stack;

        public String errorClass;

        public String url;

        public Integer status;

        public Integer errorNumber;

        public Builder() {
        }

        public Builder setMessage(String message) {
            this.message = message;
            return Builder.this;
        }

        public Builder setSeverity(Severity severity) {
            this.severity = severity;
            return Builder.this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return Builder.this;
        }

        public Builder setLineNumber(Integer lineNumber) {
            this.lineNumber = lineNumber;
            return Builder.this;
        }

        public Builder setStack(String stack) {
            this.stack = stack;
            return Builder.this;
        }

        public Builder setStackFrom(Throwable t) {
            if (t != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                // printStackTrace includes the cause chain, so the stack string covers nested
                // exceptions too.
                t.printStackTrace(pw);

                setStack(sw.toString());
            }

            return Builder.this;
        }

        public Builder setErrorClassFrom(Throwable t) {
            // getCanonicalName returns null for anonymous and local classes, so errorClass can be
            // null even for a non-null throwable.
            if (t != null)
                this.errorClass = t.getClass().getCanonicalName();
            else
                this.errorClass = null;

            return Builder.this;
        }

        public ErrorInfo build() {
            return new ErrorInfo(Builder.this);
        }

        /**
         * These static getters let the ErrorInfo constructor read builder fields; category, column
         * number, url, status and error number have no setter in this builder and are set by
         * assigning the public fields.
         */
        public static String getMessage2(Builder builder) {
            return builder.message;
        }

        public static String getCategory2(Builder builder) {
            return builder.category;
        }

        public static Integer getLineNumber2(Builder builder) {
            return builder.lineNumber;
        }

        public static Integer getColumnNumber2(Builder builder) {
            return builder.columnNumber;
        }

        public static Severity getSeverity2(Builder builder) {
            return builder.severity;
        }

        public static String getSource2(Builder builder) {
            return builder.source;
        }

        public static String getStack2(Builder builder) {
            return builder.stack;
        }

        public static String getErrorClass2(Builder builder) {
            return builder.errorClass;
        }

        public static String getUrl2(Builder builder) {
            return builder.url;
        }

        public static Integer getStatus2(Builder builder) {
            return builder.status;
        }

        public static Integer getErrorNumber2(Builder builder) {
            return builder.errorNumber;
        }
    }
}
