/*
 * Stand-in for the in-house jsbridge module's JSBridgeBase: base class of the app's API classes.
 * JSBridge creates one instance per class with (context, handler, web view) and calls its public
 * JSBAPI_<name>(JSONObject) methods for the page.
 */
package com.htwater.cy.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

public class JSBridgeBase {

    protected Context webViewContext;
    protected Handler mHandler;
    protected WebView webView;

    public JSBridgeBase(Context context, Handler handler, WebView webView) {
        this.webViewContext = context;
        this.mHandler = handler;
        this.webView = webView;
    }
}
