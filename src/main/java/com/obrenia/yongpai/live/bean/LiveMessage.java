/*
 * Holds one reporter message of a live event as plain fields. Five of them (the message id, the
 * event id, the role id, is_top and modify_time) have setters but no getters, so code can fill
 * them but cannot read them back through this class; the rest have both kinds of accessor.
 */
package com.obrenia.yongpai.live.bean;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A message the reporters post on a live event. is_top 1 pins it; label names the pin.
 */
public class LiveMessage extends BaseBean implements Serializable {
    /**
     * The class is Serializable without a serialVersionUID, so changing any field invalidates
     * copies serialized before the change.
     */
    private String live_message_id;
    private String live_id;
    private int role_live_id;
    private String nickname;
    private String icon;
    private String type;
    private String content;
    private int mode;
    /**
     * is_top is an int rather than a boolean, and its default of 0 leaves a message unpinned.
     */
    private int is_top;
    private String label;
    /**
     * labelColor is kept as a string, so any colour parsing, and any error from it, belongs to the
     * caller.
     */
    private String labelColor;
    /**
     * create_time and modify_time are strings and are never parsed here.
     */
    private String create_time;
    private String modify_time;

    public void setLive_message_id(String live_message_id) {
        this.live_message_id = live_message_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public void setRole_live_id(int role_live_id) {
        this.role_live_id = role_live_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }
}
