package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;

/**
 * An order just created (CreateOrder), not paid yet.
 */
public class UnPayOrderInfo implements Serializable {

    private String OrderNumber;

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String OrderNumber) {
        this.OrderNumber = OrderNumber;
    }
}
