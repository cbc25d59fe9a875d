// Stand-in for OkGo 3's Request: params and cache settings, then execute() on OkHttp with the callbacks posted to the main thread;
// the cache keeps the response as it came and converts it anew on each hit.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected String cacheKey;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;

    public Request(String url) {
        this.url = url;
    }

    public R params(HttpParams params) { this.params.put(params); return (R) this; }

    public R params(String key, String value) { params.put(key, value); return (R) this; }

    public R params(String key, int value) { params.put(key, value); return (R) this; }

    public R params(String key, long value) { params.put(key, value); return (R) this; }


    public R params(String key, double value) { params.put(key, value); return (R) this; }

    public R params(String key, boolean value) { params.put(key, value); return (R) this; }

    public R cacheKey(String cacheKey) { this.cacheKey = cacheKey; return (R) this; }

    public R cacheMode(CacheMode cacheMode) { this.cacheMode = cacheMode; return (R) this; }

    /** The URL with the params appended to its query (the default cache key). */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) b.addQueryParameter(e.getKey(), e.getValue());
        return b.build();
    }

    protected abstract okhttp3.Request.Builder generateRequest();

    /** The response with a copy of its body, which leaves the original's unread. */
    private static okhttp3.Response copy(okhttp3.Response raw) throws IOException {
        return raw.newBuilder().body(raw.peekBody(Long.MAX_VALUE)).build();
    }

    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        callback.onStart(this);
        final String key = cacheKey != null ? cacheKey : urlWithParams().toString();
        final okhttp3.Response cached = okGo.getCache().get(key);
        if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST && cached != null) {
            try {
                // A cache hit is converted here, on the caller's thread, from the stored raw
                // response; OkGo instead hands back the converted object it stored and does not
                // call convertResponse.
                final T body = callback.convertResponse(copy(cached)); // a new body each hit, as the server sent it
                okGo.getDelivery().post(() -> callback.onCacheSuccess(Response.success(true, body)));
            } catch (Throwable ignored) {
            }
        }
        okGo.getOkHttpClient().newCall(generateRequest().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) throw new HttpException("HTTP " + raw.code() + " " + raw.message());
                    okhttp3.Response kept = copy(raw);
                    T body = callback.convertResponse(raw);
                    if (cacheMode != CacheMode.NO_CACHE && body != null) okGo.getCache().put(key, kept);
                    deliver(Response.success(false, body));
                } catch (Throwable t) {
                    deliver(Response.<T>error(t));
                } finally {
                    raw.close();
                }
            }

            private void deliver(final Response<T> response) {
                okGo.getDelivery().post(() -> {
                    if (response.isSuccessful()) callback.onSuccess(response);
                    else callback.onError(response);
                    callback.onFinish();
                });
            }
        });
    }
}
