/*
 * Carries one collected venue for display, with score and img_url kept as text; checked starts
 * false and changes only through setChecked, so each item keeps its own selection.
 */
package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;

/**
 * A venue the user collected (get_my_sport_collection). checked is the selection in the list's edit mode, kept only on the client.
 */
public class LocalCollectionInfo implements Serializable {

    /**
     * venue_id and img_url have getters only, so outside this class they are read, never changed.
     */
    private String venue_id;
    private String name;
    private String address;
    private String score;
    private String img_url;
    /**
     * checked defaults to false, so every item starts unselected.
     */
    private boolean checked;

    public String getVenue_id() {
        return venue_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getImg_url() {
        return img_url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
