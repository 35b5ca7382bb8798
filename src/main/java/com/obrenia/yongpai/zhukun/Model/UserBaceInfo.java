/*
 * Holds the signed-in user as fourteen String fields, each null unless filled; being Serializable,
 * the object can be passed whole wherever Java serialization is used.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * The signed-in user as the login answers it.
 */
public class UserBaceInfo extends BaseBean implements Serializable {
    private String userid;
    private String username;
    private String nickname;
    private String truename;
    private String icon;
    private String sex;
    private String type;
    /**
     * score is text, not a number, so it must be parsed before any sum, and setScore replaces it
     * as a whole.
     */
    private String score;
    private String integralMark;
    /**
     * recommendcode and otherRecommendcode are separate fields; nothing here relates one to the
     * other.
     */
    private String recommendcode;
    private String otherRecommendcode;
    private String ic;
    /**
     * mobile is text, and setMobile stores it without any format check.
     */
    private String mobile;
    /**
     * token is returned exactly as stored; setToken overwrites it, and nothing here checks it.
     */
    private String token;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTruename() {
        return truename;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIntegralMark() {
        return integralMark;
    }

    public String getRecommendcode() {
        return recommendcode;
    }

    public String getOtherRecommendcode() {
        return otherRecommendcode;
    }

    public String getIc() {
        return ic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
