/*
 * One page of a topic's articles as a List of News, together with the ret and msg strings and the
 * topic image in img.
 */
package com.pl.yongpai.news.json;

import com.obrenia.yongpai.bean.News;
import java.util.List;

/**
 * A page of a topic's articles (get_topic_list_v4); img is the topic's header picture.
 */
public class TopicNewsListJson {
    /**
     * Kept as a String, so a result code is compared as text, not as a number.
     */
    private String ret;
    private String msg;
    private String img;
    private List<News> data;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<News> getData() {
        return data;
    }

    public void setData(List<News> data) {
        this.data = data;
    }
}
