/*
 * Holds one page of GbWoxieList items and pageTotal on top of the MyBaseJson envelope. Missing
 * keys leave data null and pageTotal 0.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.GbWoxieList;
import java.util.List;

/**
 * A page of the cadres' essays (woxie).
 */
public class GbWoxieListJson extends MyBaseJson {
    private List<GbWoxieList> data;
    private int pageTotal;

    public List<GbWoxieList> getData() {
        return data;
    }

    public void setData(List<GbWoxieList> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
