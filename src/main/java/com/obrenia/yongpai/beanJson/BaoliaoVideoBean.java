package com.obrenia.yongpai.beanJson;

import java.io.Serializable;

/**
 * A video of a report (baoliao) post: cover image and url.
 */
public class BaoliaoVideoBean implements Serializable {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
