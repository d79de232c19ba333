package com.http.client;

import android.content.Context;

import java.util.List;

import okhttp3.Interceptor;

/**
 * Holds what the HTTP layer was set up with: the env, the interceptors every client gets and the
 * host provider.
 */
public class HttpManager {
    private static Context context;
    private static int env;
    private static List<Interceptor> interceptors;
    private static HostProvider hostProvider;

    public static void init(Context ctx, int curEnv, List<Interceptor> list, HostProvider provider) {
        context = ctx;
        env = curEnv;
        interceptors = list;
        hostProvider = provider;
    }

    public static int getEnv() {
        return env;
    }

    public static List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public static HostProvider getHostProvider() {
        return hostProvider;
    }
}
