package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * A card not applied for yet; url is the web page where it is applied for.
 */
public class UnApplyedCardJson implements Serializable {

    private String cardName;
    private String icon;
    private String url;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
