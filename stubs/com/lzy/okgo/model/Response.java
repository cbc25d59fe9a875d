// Stand-in for OkGo 3's Response: the converted body (null on error) or the error.
package com.lzy.okgo.model;

/**
 * Carries no status code, headers or raw call, all of which OkGo's Response also exposes.
 */
public final class Response<T> {
    private T body;
    private Throwable exception;
    private boolean fromCache;

    public static <T> Response<T> success(boolean fromCache, T body) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache;
        r.body = body;
        return r;
    }

    public static <T> Response<T> error(Throwable exception) {
        Response<T> r = new Response<>();
        r.exception = exception;
        return r;
    }

    public T body() { return body; }

    public Throwable getException() { return exception; }

    public boolean isSuccessful() { return exception == null; }

    public boolean isFromCache() { return fromCache; }
}
