/*
 * Plain data holder for three strings with getters and setters that check nothing, so any field
 * may be null until set. It is Serializable, so an instance with its fields can go through Java
 * serialization, for example inside a Bundle.
 */
package com.obrenia.yongpai.vr.bean;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * The panorama part of a VR article: cover image and media url.
 */
public class Vr extends BaseBean implements Serializable {
    private String video_image;
    private String video_url;
    private String image;

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
