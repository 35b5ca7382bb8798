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

    public void setWorkTimeId(String WorkTimeId) {
        this.WorkTimeId = WorkTimeId;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }
}
