package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;

/**
 * A label shown on a venue: Type 0 is the opening time, 1 the offer; Text with an icon at ImgUrl.
 */
public class LabelItem implements Serializable {

    private int Type;
    private String Text;
    private String ImgUrl;

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getImgUrl() {
        return ImgUrl;
    }
}
