/*
 * Holds an article's paper id and its title. It implements Serializable so it can travel inside a
 * serialized page.
 */
package com.obrenia.yongpai.bean.readnewspaper;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * An article on a newspaper page.
 */
public class NewspaperPageinfoBean extends BaseBean implements Serializable {
    /**
     * Has a getter but no setter.
     */
    private String paperid;
    private String title;

    public String getPaperid() {
        return paperid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
