/*
 * Fills the inherited nickname and avatar fields from a QQ profile map; any exception, such as a
 * missing key, is swallowed.
 */
package com.obrenia.yongpai.zhukun.UmLogin;

import java.util.Map;

public class QqUser extends UmUser {
    @Override
    public void saveUserInfo(Map<String, String> map) {


        try {
            setNickname(map.get("screen_name").toString());

            setImge_url(map.get("profile_image_url").toString());

        } catch (Exception e) {

        }
    }
}
