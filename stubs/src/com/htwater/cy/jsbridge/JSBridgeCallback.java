/*
 * Stand-in for the in-house jsbridge module's JSBridgeCallback: receives the answer to a message
 * (from the page to a native send(), or from native code to a page's message).
 */
package com.htwater.cy.jsbridge;

import org.json.JSONObject;

public interface JSBridgeCallback {

    void callBack(JSONObject data);
}
