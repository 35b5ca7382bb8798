/*
 * Holds one report the user submitted: id, text, contact phone, reply text, a read marker, and its
 * pictures and videos. Both element types, StuffImageBean and BaoliaoVideoBean, implement
 * Serializable as well, which Java serialization of a whole report needs.
 */
package com.obrenia.yongpai.bean.reportstuff;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import java.io.Serializable;
import java.util.List;

/**
 * A report (baoliao) the user sent: its text (data), contact phone, the editors' reply, whether the
 * reply was read (read 1), and its pictures and videos.
 */
public class StuffListBean extends BaseBean implements Serializable {
    private String id;
    private String data;
    private String phone;
    private String replay;
    /**
     * A boxed Integer, so it may be null when the reply omits it. Comparing with read == 1 or
     * unboxing it to int then throws NullPointerException, so check for null first.
     */
    private Integer read;
    /**
     * Pictures of the report, null when none were sent. Check before iterating.
     */
    private List<StuffImageBean> child;
    /**
     * Videos, readable through getVedio only and possibly null.
     */
    private List<BaoliaoVideoBean> vedio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReplay() {
        return replay;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    public List<StuffImageBean> getChild() {
        return child;
    }

    public void setChild(List<StuffImageBean> child) {
        this.child = child;
    }

    public List<BaoliaoVideoBean> getVedio() {
        return vedio;
    }
}
