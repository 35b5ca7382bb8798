package com.obrenia.yongpai.zhukun.BeanJson;

/**
 * Answer of a registration.
 */
public class RegisterJson extends MyBaseJson {
    private String userid;

    public String getUserid() {
        return userid;
    }
}
