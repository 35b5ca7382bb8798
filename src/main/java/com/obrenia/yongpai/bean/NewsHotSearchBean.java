/*
 * Serializable holder of one keyword string, title, which stays null until setTitle is called.
 */
package com.obrenia.yongpai.bean;

import java.io.Serializable;

/**
 * A hot search keyword.
 */
public class NewsHotSearchBean extends BaseBean implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
