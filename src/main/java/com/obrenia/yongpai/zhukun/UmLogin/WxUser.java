/*
 * Copies the WeChat nickname, openid and avatar URL into the inherited fields; a failing key stops
 * the copy there, and the exception is swallowed.
 */
package com.obrenia.yongpai.zhukun.UmLogin;

import java.util.Map;

public class WxUser extends UmUser {
    @Override
    public void saveUserInfo(Map<String, String> map) {


        try {

            setNickname(map.get("nickname").toString());
            setOpenId(map.get("openid").toString());
            setImge_url(map.get("headimgurl").toString());
        } catch (Exception e) {

        }
    }
}
