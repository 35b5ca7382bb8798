/*
 * Pairs two strings, dest and orgin, as a plain holder with getters and setters and no logic.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

public class UploadFile extends BaseBean {

    private String dest;

    private String orgin;

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getOrgin() {
        return orgin;
    }

    public void setOrgin(String orgin) {
        this.orgin = orgin;
    }
}
