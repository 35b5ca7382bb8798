package com.pl.yongpai.widget.loopView;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * One picture of a rolling banner: the image URL, the caption (desc) and a label with its color.
 */
public class LoopItem {

    /** Label color when none, or no valid one, is given. */
    public static final int DEFAULT_LABLE_COLOR = 0xFFD32F2F;

    private String img;
    private String desc;
    private String lable;
    private int lableColor = DEFAULT_LABLE_COLOR;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public int getLableColor() {
        return lableColor;
    }

    /**
     * Sets the label color from its text (#RRGGBB or #AARRGGBB); empty or invalid text keeps the
     * default color.
     */
    public void setLableColor(String lableColor) {
        int color = DEFAULT_LABLE_COLOR;
        if (!TextUtils.isEmpty(lableColor)) {
            String c = lableColor.trim();
            try {
                color = Color.parseColor(c.startsWith("#") ? c : "#" + c);
            } catch (IllegalArgumentException e) {
                color = DEFAULT_LABLE_COLOR;
            }
        }
        this.lableColor = color;
    }
}
