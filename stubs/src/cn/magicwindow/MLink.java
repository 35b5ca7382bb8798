/*
 * Stand-in for the MagicWindow SDK's MLink router (deep links): no MagicWindow service is asked.
 * It keeps the callbacks the app registers under keys and, given a deep-link URI by router(),
 * calls the callback registered for it - or the default one - with the URI's query parameters.
 *
 * A URI is for key K when K is its host, its first path segment, or the key that this
 * stand-in's settings map its host or first path segment to. Setting: system property
 * mlink.routes = "name=key,name=key" (e.g. "app=all"). A URI routed before any callback could
 * take it is kept and routed by deferredRouter().
 */
package cn.magicwindow;

import android.content.Context;
import android.net.Uri;

import cn.magicwindow.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MLink {

    public static final String PROP_ROUTES = "mlink.routes";

    private static MLink instance;

    private final Context context;
    private final Map<String, MLinkCallback> callbacks = new HashMap<>();
    private MLinkCallback defaultCallback;
    private Uri deferredUri;

    private MLink(Context context) {
        this.context = context;
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    /** Calls the callback registered for uri, or the default; keeps uri when neither exists. */
    public void router(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        MLinkCallback callback = findCallback(uri);
        if (callback == null) {
            deferredUri = uri;
            return;
        }
        callback.execute(parameters(uri), uri, context);
    }

    /** Routes the URI kept by an earlier router() call, if any. */
    public void deferredRouter() {
        Uri uri = deferredUri;
        if (uri != null && findCallback(uri) != null) {
            deferredUri = null;
            router(context, uri);
        }
    }

    /** The app-store (YingYongBao) deferred link check: no store hands links over here. */
    public void checkYYB() {
    }

    private MLinkCallback findCallback(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String[] names = {uri.getHost(), segments.isEmpty() ? null : segments.get(0)};
        Map<String, String> routes = routes();
        for (String name : names) {
            if (name == null) {
                continue;
            }
            if (callbacks.containsKey(name)) {
                return callbacks.get(name);
            }
            String key = routes.get(name);
            if (key != null && callbacks.containsKey(key)) {
                return callbacks.get(key);
            }
        }
        return defaultCallback;
    }

    private static Map<String, String> parameters(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    private static Map<String, String> routes() {
        Map<String, String> routes = new HashMap<>();
        String value = System.getProperty(PROP_ROUTES, "");
        for (String pair : value.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                routes.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return routes;
    }
}
