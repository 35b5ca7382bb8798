/*
 * BaseBean holder for one directory entry: an id, a name, a sort order, an image path and a video
 * count. Every field is a String with a plain getter and setter, so numeric-looking values such as
 * the order and the count stay as text until a caller parses them.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.bean.BaseBean;

public class DirectoryBean extends BaseBean {

    private String directoryId;// 目录编号
    private String directoryName;//目录名称
    private String Order;//排序
    private String directoryImg;//目录图片路径
    private String slen;//当前目录下的视频数量

    public String getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(String directoryId) {
        this.directoryId = directoryId;
    }

    public String getDirectoryImg() {
        return directoryImg;
    }

    public void setDirectoryImg(String directoryImg) {
        this.directoryImg = directoryImg;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String  getOrder() {
        return Order;
    }

    public void setOrder(String order) {
        // The parameter differs from the field only in case, so the assignment reaches the field
        // without needing this.
        Order = order;
    }

    public String getSlen() {
        return slen;
    }

    public void setSlen(String slen) {
        this.slen = slen;
    }
}
