/*
 * Serializable bean of three boolean flags, is_shop, is_whk and is_score_conversion, each false
 * until set.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class WhkLoginJson implements Serializable {
    private boolean is_shop;
    private boolean is_whk;
    private boolean is_score_conversion;

    /**
     * The getters are named after the fields themselves rather than in getX form, while the
     * setters use the setIs_ form.
     */
    public boolean is_shop() {
        return is_shop;
    }

    public void setIs_shop(boolean is_shop) {
        this.is_shop = is_shop;
    }

    public boolean is_whk() {
        return is_whk;
    }

    public void setIs_whk(boolean is_whk) {
        this.is_whk = is_whk;
    }

    public boolean is_score_conversion() {
        return is_score_conversion;
    }

    public void setIs_score_conversion(boolean is_score_conversion) {
        this.is_score_conversion = is_score_conversion;
    }
}
