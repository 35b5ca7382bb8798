/*
 * Serializable bean for one applied card: name, number, type, icon and a status code, read and
 * written only through its getters and setters.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * A card the user has already applied for; status 0 can still be bound.
 */
public class ApplyedCardJson implements Serializable {

    private String cardName;
    private String cardNo;
    private String cardType;
    private String icon;
    /**
     * Boxed Integer, so status stays null when it was never set; unbox it only after a null check,
     * and compare it with equals, since 0 marks a bindable card.
     */
    private Integer status;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
