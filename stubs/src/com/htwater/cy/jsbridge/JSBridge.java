/*
 * Stand-in for the in-house jsbridge module's JSBridge: wires a WebView's JavaScript to native
 * code and sends answers back by evaluating JavaScript in the page.
 *
 * init() adds a JavaScript interface named "JSBridge" to the web view. The page calls:
 *   JSBridge.callAPI(className, apiName, argsJson)
 *       runs JSBAPI_<apiName>(JSONObject args) of the class <package prefix><className> (a
 *       JSBridgeBase, one instance per class) on the main thread. The API answers with
 *       callAPICallback(webView, args, ret), which calls the page function named by
 *       args.callback with ret.
 *   JSBridge.send(dataJson, callbackName)
 *       hands data to the app's JSBridgeHandler; its answer calls the page function
 *       callbackName.
 *   JSBridge.callBack(callbackId, dataJson)
 *       the page's answer to a native send(handlerName, data, callback): send calls the page
 *       function handlerName(data, responder), and responder(result) comes back here.
 * Answers are envelopes {"code":"0","msg":"success","data":{...}} or {"code":<code>,"msg":<msg>}.
 */
package com.htwater.cy.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class JSBridge {

    public static final String JS_INTERFACE_NAME = "JSBridge";
    public static final String KEY_CALLBACK = "callback";
    public static final String CODE_SUCCESS = "0";
    public static final String CODE_NO_API = "404";
    public static final String CODE_API_FAILED = "500";

    private static final String TAG = "JSBridge";
    private static final Pattern JS_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Handler handler;
    private final WebView webView;
    private final String apiPackage;
    private final Map<String, JSBridgeBase> apis = new HashMap<>();
    private final Map<String, JSBridgeCallback> pending = new HashMap<>();
    private JSBridgeHandler bridgeHandler;
    private Object host;
    private int nextCallbackId;

    public JSBridge(Context context, Handler handler, WebView webView, String apiPackage) {
        this.context = context;
        this.handler = handler;
        this.webView = webView;
        this.apiPackage = apiPackage == null ? "" : apiPackage;
    }

    /** Adds the "JSBridge" interface to the web view; host is the screen that owns it. */
    public void init(Object host, JSBridgeHandler handler) {
        this.host = host;
        this.bridgeHandler = handler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
    }

    public void loadHTML(String url) {
        webView.loadUrl(url);
    }

    /** Calls the page function handlerName with data; the page's answer reaches callback. */
    public void send(String handlerName, JSONObject data, JSBridgeCallback callback) {
        if (handlerName == null || !JS_NAME.matcher(handlerName).matches()) {
            return;
        }
        String id;
        synchronized (pending) {
            id = String.valueOf(++nextCallbackId);
            if (callback != null) {
                pending.put(id, callback);
            }
        }
        String script = "(function(){var f;try{f=" + handlerName + ";}catch(e){return;}if(typeof f==='function'){f("
                + (data == null ? "null" : data.toString())
                + ",function(r){" + JS_INTERFACE_NAME + ".callBack(" + JSONObject.quote(id)
                + ",JSON.stringify(r===undefined?null:r));});}})();";
        evaluate(webView, script);
    }

    /** Answers the API call described by in: calls the page function named in.callback with ret. */
    public static void callAPICallback(WebView webView, JSONObject in, JSONObject ret) {
        if (webView == null || in == null) {
            return;
        }
        callPageFunction(webView, in.optString(KEY_CALLBACK, null), ret);
    }

    public static JSONObject putErrorRet(String code, String msg) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("msg", msg);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return ret;
    }

    public static JSONObject putSuccessRet(JSONObject data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", CODE_SUCCESS);
            ret.put("msg", "success");
            ret.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return ret;
    }

    /** Puts key/value into obj (a new object when obj is null) and returns it. */
    public static JSONObject putKeyValue(JSONObject obj, String key, Object value) {
        JSONObject target = obj == null ? new JSONObject() : obj;
        try {
            target.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return target;
    }

    /** Parses a JSON object; null when the text is not one. */
    public static JSONObject getJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The object under key, also when it is given as JSON text; null when there is none. */
    public static JSONObject getJSONObjectForKey(JSONObject obj, String key) {
        if (obj == null || key == null) {
            return null;
        }
        JSONObject value = obj.optJSONObject(key);
        return value != null ? value : getJSONObject(obj.optString(key, null));
    }

    private static void callPageFunction(WebView webView, String function, JSONObject data) {
        if (function == null || !JS_NAME.matcher(function).matches()) {
            return;
        }
        evaluate(webView, "(function(){var f;try{f=" + function + ";}catch(e){return;}if(typeof f==='function'){f("
                + (data == null ? "null" : data.toString()) + ");}})();");
    }

    private static void evaluate(final WebView webView, final String script) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            MAIN.post(run);
        }
    }

    private void runApi(String className, String apiName, JSONObject args) {
        JSBridgeBase api;
        Method method;
        try {
            api = api(className);
            method = api.getClass().getMethod("JSBAPI_" + apiName, JSONObject.class);
        } catch (ReflectiveOperationException | ClassCastException e) {
            callAPICallback(webView, args, putErrorRet(CODE_NO_API, "no api " + className + "." + apiName));
            return;
        }
        try {
            method.invoke(api, args);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "api " + className + "." + apiName + " failed", e.getCause());
            callAPICallback(webView, args, putErrorRet(CODE_API_FAILED, String.valueOf(e.getCause())));
        } catch (IllegalAccessException e) {
            callAPICallback(webView, args, putErrorRet(CODE_NO_API, "no api " + className + "." + apiName));
        }
    }

    private JSBridgeBase api(String className) throws ReflectiveOperationException {
        JSBridgeBase api = apis.get(className);
        if (api == null) {
            Class<? extends JSBridgeBase> type = Class.forName(apiPackage + className).asSubclass(JSBridgeBase.class);
            Constructor<? extends JSBridgeBase> ctor = type.getConstructor(Context.class, Handler.class, WebView.class);
            api = ctor.newInstance(context, handler, webView);
            apis.put(className, api);
        }
        return api;
    }

    /** The object the page sees as "JSBridge"; its calls arrive on a binder thread. */
    private class JsInterface {

        @JavascriptInterface
        public void callAPI(final String className, final String apiName, final String argsJson) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject args = getJSONObject(argsJson);
                    runApi(className, apiName, args != null ? args : new JSONObject());
                }
            });
        }

        @JavascriptInterface
        public void send(final String dataJson, final String callbackName) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (bridgeHandler == null) {
                        return;
                    }
                    bridgeHandler.hanlder(getJSONObject(dataJson), new JSBridgeCallback() {
                        @Override
                        public void callBack(JSONObject data) {
                            callPageFunction(webView, callbackName, data);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void callBack(final String callbackId, final String dataJson) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    JSBridgeCallback callback;
                    synchronized (pending) {
                        callback = pending.remove(callbackId);
                    }
                    if (callback != null) {
                        callback.callBack(getJSONObject(dataJson));
                    }
                }
            });
        }
    }
}
