/*
 * Holds two lists of ChildComment, one in my and one in data, together with the two totals
 * pageTotal and recTotal, all reached only through plain getters and setters on top of MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.ChildComment;

import java.util.List;

public class ChildCommentJson extends MyBaseJson {
    private List<ChildComment> my;
    private List<ChildComment> data;
    /**
     * Both totals are primitive ints, so they read 0 when never set.
     */
    private int pageTotal;
    private int recTotal;

    public List<ChildComment> getMy() {
        return my;
    }

    public void setMy(List<ChildComment> my) {
        this.my = my;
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

    public List<ChildComment> getData() {
        return data;
    }

    public void setData(List<ChildComment> data) {
        this.data = data;
    }



}
