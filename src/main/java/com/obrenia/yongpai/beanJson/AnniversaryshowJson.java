package com.obrenia.yongpai.beanJson;

/**
 * Whether the anniversary page shows (show 1) and its url.
 */
public class AnniversaryshowJson {
    private int show;
    private String url;

    public int getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
