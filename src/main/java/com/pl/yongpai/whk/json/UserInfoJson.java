package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * The paying user read from his QR code (qr/scanning/user).
 */
public class UserInfoJson implements Serializable {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
