/*
 * Stand-in for the in-house jsbridge module's JSBridgeHandler: the app's handler of messages the
 * page sends with JSBridge.send(data, callback); answering through the JSBridgeCallback calls the
 * page's callback.
 */
package com.htwater.cy.jsbridge;

import org.json.JSONObject;

public interface JSBridgeHandler {

    void hanlder(JSONObject data, JSBridgeCallback callback);
}
