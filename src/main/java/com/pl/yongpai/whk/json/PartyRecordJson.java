/*
 * Serializable bean of a joined event: title, image URL, start and end times, a card flag and a
 * status. The times are kept as strings and are not parsed into dates.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * An event the user joined (party/page); is_whk 1 means it was joined with the culture card.
 */
public class PartyRecordJson implements Serializable {

    private String title;
    private String imgurl;
    private String start_time;
    private String end_time;
    /**
     * Primitive ints, so is_whk and status read 0 when never set, and 0 is not the value 1 that
     * marks a card entry.
     */
    private int is_whk;
    private int status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_whk() {
        return is_whk;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
