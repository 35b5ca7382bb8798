/*
 * Carries a page of replies and a page total; data stays null until set, so check it before
 * iterating, and pageTotal stays 0 until set.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.live.bean.LiveComment;
import java.util.List;

/**
 * A page of replies to a live comment.
 */
public class LiveCommentChild extends BaseJson {
    private List<LiveComment> data;
    private int pageTotal;

    public List<LiveComment> getData() {
        return data;
    }

    public void setData(List<LiveComment> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
