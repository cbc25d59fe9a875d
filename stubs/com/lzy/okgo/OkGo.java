// Stand-in for OkGo 3's OkGo: entry point; keeps the app context, a main-thread Handler, one OkHttpClient and the memory cache.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Responses stay in this map only for the life of the process; OkGo keeps its cache in a
     * database that survives a restart.
     */
    private final Map<String, okhttp3.Response> cache = new ConcurrentHashMap<>();
    private Handler delivery;
    private Context context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** A new process: the memory cache starts empty. */
    public OkGo init(Application app) {
        context = app;
        delivery = new Handler(Looper.getMainLooper());
        cache.clear();
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Handler getDelivery() {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        return delivery;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Map<String, okhttp3.Response> getCache() {
        return cache;
    }
}
