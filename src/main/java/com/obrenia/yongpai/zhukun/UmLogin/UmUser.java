package com.obrenia.yongpai.zhukun.UmLogin;

import java.util.Map;

/**
 * The account a third-party sign-in answered: open id, nickname and avatar url.
 */
public class UmUser {
    private String openId;
    private String nickname;
    private String imge_url;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImge_url() {
        return imge_url;
    }

    public void setImge_url(String imge_url) {
        this.imge_url = imge_url;
    }

    /**
     * Fills the user from the platform's answer (openid, name, iconurl); subclasses read their own keys.
     */
    public void saveUserInfo(Map<String, String> map) {
        if (map == null) {
            return;
        }
        saveUserInfo(map.get("openid"), map.get("name"), map.get("iconurl"));
    }

    public void saveUserInfo(String openId, String nickname, String imge_url) {
        this.openId = openId;
        this.nickname = nickname;
        this.imge_url = imge_url;
    }
}
