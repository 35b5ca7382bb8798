/*
 * Stand-in for the UMeng Share SDK's WeChat handler: the app only declares a field of this type;
 * WeChat sign-in goes through UMShareAPI.getPlatformInfo.
 */
package com.umeng.socialize.handler;

public class UMWXHandler {
}
