package com.obrenia.yongpai.zhukun.BeanJson;

/**
 * Answer of a verification-code request; code is the code sent.
 */
public class IdentifyCodeJson extends MyBaseJson {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
