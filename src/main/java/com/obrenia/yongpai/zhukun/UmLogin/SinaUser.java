/*
 * Logs the Sina profile map, then copies its nickname, uid and avatar URL into the inherited
 * fields; a missing key throws NullPointerException.
 */
package com.obrenia.yongpai.zhukun.UmLogin;

import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

public class SinaUser extends UmUser {
    @Override
    public void saveUserInfo(Map<String, String> map) {

        LogUtils.w(map.toString());
        setNickname(map.get("screen_name").toString());
        setOpenId(map.get("uid").toString());
        setImge_url(map.get("profile_image_url").toString());
    }
}
