/*
 * Collects the fields of one order before it is sent to the news server; every field is a string
 * with a getter and a setter, so the caller builds it step by step and nothing here checks or
 * converts values.
 */
package com.obrenia.yongpai.sport.bean;


/**
 * An order as it is recorded on the news server (generate_sport_order).
 */
public class PutOrderInfo {

    private String orderNumber;
    private String name;
    private String img;
    private String spaceName;
    /**
     * bookDate and bookTime stay text; no format is enforced here, so the caller decides how they
     * are written.
     */
    private String bookDate;
    private String bookTime;
    /**
     * Nothing ties payAmount to amount; each is set on its own and they may differ.
     */
    private String amount;
    private String payAmount;
    private String linker;
    private String mobile;
    /**
     * userId stays null until setUserId is called; nothing here fills it in.
     */
    private String userId;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getBookDate() {
        return bookDate;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getLinker() {
        return linker;
    }

    public void setLinker(String linker) {
        this.linker = linker;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
