/*
 * Holds a page of top-level comments, a separate hot list and two totals, without logic. Both
 * lists hold LiveCommentParent, so each entry carries its own replies and reply-paging state; hot
 * can only be read.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.beanJson.BaseJson;
import java.util.List;

/**
 * A page of live comments with the hot ones.
 */
public class LiveCommentListJson extends BaseJson {
    private List<LiveCommentParent> data;
    private List<LiveCommentParent> hot;
    private int pageTotal;
    private int recTotal;

    public List<LiveCommentParent> getData() {
        return data;
    }

    public void setData(List<LiveCommentParent> data) {
        this.data = data;
    }

    public List<LiveCommentParent> getHot() {
        return hot;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public int getRecTotal() {
        return recTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }
}
