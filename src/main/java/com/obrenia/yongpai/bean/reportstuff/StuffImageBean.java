/*
 * Holds one report picture: an id in cid and the picture's address. It implements Serializable so
 * it can be carried inside a serialized StuffListBean.
 */
package com.obrenia.yongpai.bean.reportstuff;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A picture of a report.
 */
public class StuffImageBean extends BaseBean implements Serializable {
    /**
     * Read-only here, since only url has a setter.
     */
    private String cid;
    private String url;

    public String getCid() {
        return cid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
