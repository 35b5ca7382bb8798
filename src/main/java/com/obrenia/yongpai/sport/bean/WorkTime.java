package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;

/**
 * One bookable time slot of a space: price per session and the number of sessions still free.
 */
public class WorkTime implements Serializable {

    private String WorkTimeId;
    private String StartTime;
    private String EndTime;
    private String Price;
    private String Number;

    public String getWorkTimeId() {
        return WorkTimeId;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getPrice() {
        return Price;
    }

    public String getNumber() {
        return Number;
    }
}
