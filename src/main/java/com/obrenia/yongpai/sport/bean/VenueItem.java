/*
 * Holds one entry of a venue list as plain serializable fields, a lighter set than the full venue
 * details, with getters, most setters and no logic.
 */
package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One venue in the venue list (GetVenueLst). Distance is already formatted by the server.
 */
public class VenueItem implements Serializable {

    private String VenueId;
    private String Name;
    private String ImgUrl;
    private String Score;
    private String Address;
    /**
     * Kept as text and has no setter here, so it is shown exactly as stored.
     */
    private String Distance;
    /**
     * Null until setItems is called; the getter returns the stored list itself, not a copy.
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

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getDistance() {
        return Distance;
    }

    public List<LabelItem> getItems() {
        return Items;
    }

    public void setItems(List<LabelItem> Items) {
        this.Items = Items;
    }
}
