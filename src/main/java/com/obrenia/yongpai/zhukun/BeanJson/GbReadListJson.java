/*
 * Holds one page of GbRead items and pageTotal on top of the MyBaseJson envelope. Missing keys
 * leave data null and pageTotal 0.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.GbRead;
import java.util.List;

/**
 * A page of the cadre reading list.
 */
public class GbReadListJson extends MyBaseJson {
    private List<GbRead> data;
    private int pageTotal;

    public List<GbRead> getData() {
        return data;
    }

    public void setData(List<GbRead> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
