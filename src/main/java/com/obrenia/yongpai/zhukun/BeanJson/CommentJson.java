/*
 * Holds one comment-list response on top of the MyBaseJson envelope: the page of comments, the hot
 * and own lists, and two int totals. All are filled by matching JSON keys to field names.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.ParentComment;
import java.util.List;

/**
 * A page of comments: data the page, hot the most praised, my the user's own.
 */
public class CommentJson extends MyBaseJson {
    private List<ParentComment> data;
    /**
     * hot and my have no setters, so only reflective JSON reading fills them. An absent key leaves
     * them null.
     */
    private List<ParentComment> hot;
    private List<ParentComment> my;
    private int pageTotal;
    private int recTotal;

    public List<ParentComment> getData() {
        return data;
    }

    public void setData(List<ParentComment> data) {
        this.data = data;
    }

    public List<ParentComment> getHot() {
        return hot;
    }

    public List<ParentComment> getMy() {
        return my;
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
