/*
 * Holds a topic's name, its img string and a first list of TopicNews on top of the MyBaseJson
 * envelope. Unlike TopicNewsListJson, it carries no pageTotal.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.TopicNews;
import java.util.List;

/**
 * A topic with its first articles.
 */
public class TopicNewsDetailJson extends MyBaseJson {
    private String name;
    private String img;
    private List<TopicNews> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<TopicNews> getData() {
        return data;
    }

    public void setData(List<TopicNews> data) {
        this.data = data;
    }
}
