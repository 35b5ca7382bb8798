/*
 * Serializable row model for the card list, holding the applied-card fields (number, type,
 * status), the unapplied-card url, and a flag telling which kind the row is.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * One row of the card list, built from an applied or an unapplied card. Unapplied rows have no number, type or status.
 */
public class CardJson implements Serializable {

    private String cardName;
    private String cardNo;
    private String cardType;
    private String icon;
    /**
     * Boxed, so it stays null on rows built from unapplied cards; unboxing it there throws
     * NullPointerException.
     */
    private Integer status;
    private String url;
    /**
     * Primitive flag that stays false until setApply(true) is called, so a row built without
     * setting it counts as not applied.
     */
    private boolean apply;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }
}
