/*
 * Plain serializable holder for one ad entry to be spliced into a news list. Every field is
 * private and reached through its getter, and every field except displaymode1 also has a setter.
 */
package com.obrenia.yongpai.bean;

import java.io.Serializable;

/**
 * A cross-channel ad placed into a news list at position; addFlag marks it as already placed.
 */
public class NewsAcross extends BaseBean implements Serializable {
    private String newsid;
    private String title;
    /**
     * tb1 to tb3 are three parallel string slots; nothing checks them, so a null or empty value is
     * returned as stored.
     */
    private String tb1;
    private String tb2;
    private String tb3;
    /**
     * Boxed Integer, so it is null until assigned and must be null-checked before unboxing. No
     * setter is declared, so this class's methods never assign it.
     */
    private Integer displaymode1;
    private String time;
    private String label;
    private String labelColor;
    private String adid;
    /**
     * Primitive int, so an ad never given a position reads as 0 rather than null.
     */
    private int position;
    /**
     * False on construction and changed only through setAddFlag.
     */
    private boolean addFlag;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTb1() {
        return tb1;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
    }

    public String getTb2() {
        return tb2;
    }

    public void setTb2(String tb2) {
        this.tb2 = tb2;
    }

    public String getTb3() {
        return tb3;
    }

    public void setTb3(String tb3) {
        this.tb3 = tb3;
    }

    public Integer getDisplaymode1() {
        return displaymode1;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAddFlag() {
        return addFlag;
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }
}
