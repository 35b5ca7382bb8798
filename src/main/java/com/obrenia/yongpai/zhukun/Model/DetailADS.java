/*
 * Holds one ad as four String fields, each null until its setter is called.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * The ad shown under an article.
 */
public class DetailADS extends BaseBean implements Serializable {
    private String adid;
    private String image;
    private String title;
    private String url;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    /**
     * image is returned exactly as set, so a null image must be handled by the view that shows it.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * url is stored as given; nothing here checks or opens it.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
