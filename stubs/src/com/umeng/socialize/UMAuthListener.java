/*
 * Stand-in for the UMeng Share SDK's UMAuthListener: the result of a sign-in action. action is
 * UMShareAPI.ACTION_AUTHORIZE (0), ACTION_DELETE (1) or ACTION_GET_PROFILE (2); data holds the
 * account fields.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
