package com.obrenia.yongpai.bean;

import java.io.Serializable;

/**
 * A start-up ad: image, link url (http, local:ID or a deep link), title, seconds to show and ad id.
 */
public class StartADS extends BaseBean implements Serializable {
    private String image;
    private String url;
    private String title;
    private String showTime;
    private String adid;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }
}
