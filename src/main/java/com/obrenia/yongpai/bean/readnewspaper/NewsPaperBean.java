package com.obrenia.yongpai.bean.readnewspaper;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A newspaper of the paper-reading channel: name (used to ask for its pages), icon, and a url that
 * opens it as a web page instead.
 */
public class NewsPaperBean extends BaseBean implements Serializable {
    private String id;
    private String papername;
    private String icon;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPapername() {
        return papername;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
