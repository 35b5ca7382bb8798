/*
 * Pairs a question title with its path, both Strings that stay null until set.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A frequently asked question; path is its page.
 */
public class FeedbackFaq extends BaseBean implements Serializable {
    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The path is returned unchanged; resolving it to a page is left to the caller.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
