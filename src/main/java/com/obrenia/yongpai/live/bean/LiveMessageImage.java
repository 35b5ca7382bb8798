/*
 * Describes one picture of a live message and its thumbnail with strings and ints, without logic.
 * The 11-argument constructor fills the picture and thumbnail fields but not video_url or mode, so
 * an object built that way has a null video_url and mode 0 until the setters run. format and the
 * thumbnail_* fields other than thumbnail can be set only through that constructor or through
 * reflection.
 */
package com.obrenia.yongpai.live.bean;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A picture (or video, when video_url is set) of a live message, with its thumbnail. mode 1 shows it
 * as the single large picture.
 */
public class LiveMessageImage extends BaseBean implements Serializable {
    private int id;
    private String image;
    /**
     * width, height and size are strings, so layout code must parse them, and Integer.parseInt
     * throws NumberFormatException on a blank or non-numeric value.
     */
    private String width;
    private String height;
    private String size;
    private String format;
    private String thumbnail;
    private String thumbnail_width;
    private String thumbnail_height;
    private String thumbnail_size;
    private String thumbnail_format;
    private String video_url;
    /**
     * mode is an int that defaults to 0, so a picture with no mode assigned is not shown as the
     * large picture.
     */
    private int mode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Kept explicitly because declaring the full constructor removes the implicit no-argument one
     * that reflective builders need.
     */
    public LiveMessageImage() {
    }

    public LiveMessageImage(int id, String image, String width, String height, String size, String format,
                            String thumbnail, String thumbnail_width, String thumbnail_height,
                            String thumbnail_size, String thumbnail_format) {
        this.id = id;
        this.image = image;
        this.width = width;
        this.height = height;
        this.size = size;
        this.format = format;
        this.thumbnail = thumbnail;
        this.thumbnail_width = thumbnail_width;
        this.thumbnail_height = thumbnail_height;
        this.thumbnail_size = thumbnail_size;
        this.thumbnail_format = thumbnail_format;
    }
}
