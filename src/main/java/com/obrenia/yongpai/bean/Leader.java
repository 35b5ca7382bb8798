/*
 * Holds one leader entry: numeric id, name, position and image link.
 */
package com.obrenia.yongpai.bean;

import java.io.Serializable;

/**
 * A leader of the government-affairs channel.
 */
public class Leader extends BaseBean implements Serializable {
    private int id;
    private String name;
    private String position;
    /**
     * imgUrl has a getter but no setter, so only code that writes the field directly fills it.
     */
    private String imgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
