/*
 * Pairs a connection outcome with a typed server result. success builds a new instance on every
 * call, while every failure returns one shared instance whose result is null.
 */
package de.norviza.android.libraries.userplatform.internals;

import de.norviza.android.libraries.userplatform.internals.http_service.IResult;

public final class Result<R extends IResult> {

    public static final Result<IResult> errorInstance = new Result(ConnectionResult.CONNECTION_ERROR, null);

    @SuppressWarnings("unchecked")
    public static <R extends IResult> Result<R> error() {
        // The double cast reuses the one raw error instance for any R; this is sound only because
        // its request result is null.
        return (Result<R>) (Result) errorInstance;
    }

    public static <R extends IResult> Result<R> success(R result) {
        return new Result<>(ConnectionResult.OK, result);
    }

    public final ConnectionResult connectionResult;
    public final R requestResult;

    public Result(ConnectionResult connectionResult, R requestResult) {
        this.connectionResult = connectionResult;
        this.requestResult = requestResult;
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public R getRequestResult() {
        return requestResult;
    }
}
