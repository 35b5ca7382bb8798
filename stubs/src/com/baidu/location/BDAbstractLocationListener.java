/*
 * Stand-in for the Baidu Location SDK's BDAbstractLocationListener: the listener base class the
 * app extends; LocationClient delivers each fix to onReceiveLocation.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
