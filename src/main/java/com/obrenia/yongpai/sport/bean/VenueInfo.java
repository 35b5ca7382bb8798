/*
 * Holds the details of a single venue as plain serializable fields, with getters for all and
 * setters for most, and no logic of its own, so every value reads back exactly as stored.
 */
package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Details of one venue (GetVenueInfo). Status other than 0 means it cannot be booked.
 */
public class VenueInfo implements Serializable {

    private String VenueId;
    private String Name;
    private String ImgUrl;
    private String ScoreImgUrl;
    /**
     * Score is kept as text rather than a number, so any comparison or arithmetic needs parsing by
     * the caller.
     */
    private String Score;
    private String Content;
    private String Address;
    private String TelePhone;
    /**
     * An int defaults to 0, so an object whose Status was never set reads as 0.
     */
    private int Status;
    /**
     * Null until setItems is called; getItems returns the same list object that was stored, so
     * changes made to it show through this object.
     */
    private List<LabelItem> Items;

    public String getVenueId() {
        return VenueId;
    }

    public void setVenueId(String VenueId) {
        this.VenueId = VenueId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getScoreImgUrl() {
        return ScoreImgUrl;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public List<LabelItem> getItems() {
        return Items;
    }

    public void setItems(List<LabelItem> Items) {
        this.Items = Items;
    }
}
