/*
 * Stand-in for the UMeng Share SDK's ShareBoardlistener: told which share-board entry was tapped
 * (share_media is null for an entry added with ShareAction.addButton).
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {

    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
