package com.obrenia.yongpai.zhukun.Model;

import com.lidroid.xutils.db.annotation.Id;
import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A released app version from get_update; kept in the database for the forced-update check. type 0
 * is a forced update.
 */
public class MyVersion extends BaseBean implements Serializable {
    @Id
    private int id;
    public String versionCode;
    private String versionName;
    private String url;
    private String detail;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetail() {
        return detail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
