/*
 * Holds one article row: its id, title, update time, link, and counts of comments and likes, with
 * getters and setters and no logic of its own.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

public class GbWoxieList extends BaseBean {

    /**
     * These fields have package access, so classes in this package can also reach them directly;
     * the two counts are ints and read 0 when never set.
     */
    String gid;
    String title;//标题
    String articletime; //文章更新时间
    String url; //链接
    int pinlun; //评论数
    int praise;  //点赞数

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getPinlun() {
        return pinlun;
    }

    public void setPinlun(int pinlun) {
        this.pinlun = pinlun;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticletime() {
        return articletime;
    }

    public void setArticletime(String articletime) {
        this.articletime = articletime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
