/*
 * Callback contract for share outcomes: a copied link, success, cancellation, or failure with a
 * message, each tagged with its platform except copy.
 */
package com.obrenia.yongpai.zhukun.UmShare;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareListener {
    /**
     * 拷贝成功返回检查
     *
     * @param url
     */
    void onCopySuccess(String url);

    void onShareSuccess(SHARE_MEDIA platform);


    /**
     * 取消
     *
     * @param platform
     */
    void onCancel(SHARE_MEDIA platform);

    void onFaild(SHARE_MEDIA platform, String message);
}
