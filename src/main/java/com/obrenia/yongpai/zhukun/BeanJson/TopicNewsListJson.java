/*
 * Holds one page of TopicNews and pageTotal on top of MyBaseJson. Missing keys leave data null and
 * pageTotal 0.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.TopicNews;
import java.util.List;

/**
 * A page of a topic's articles.
 */
public class TopicNewsListJson extends MyBaseJson {
    private List<TopicNews> data;
    private int pageTotal;

    public List<TopicNews> getData() {
        return data;
    }

    public void setData(List<TopicNews> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
