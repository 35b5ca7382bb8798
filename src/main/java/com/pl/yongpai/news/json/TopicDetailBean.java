/*
 * Serializable holder of a topic's id, name, header image and share page address, with setters for
 * all of them but forwardUrl.
 */
package com.pl.yongpai.news.json;

import java.io.Serializable;

/**
 * A topic: name, header image and the page shared for it.
 */
public class TopicDetailBean implements Serializable {
    private String id;
    private String name;
    private String image;
    /**
     * Only a getter exists, so this stays null unless it is written directly or restored by Java
     * serialization.
     */
    private String forwardUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }
}
