/*
 * Sport response holding the OrderNumber string, along with the inherited return code and message.
 */
package com.obrenia.yongpai.sport.response;

/**
 * 提交场馆维修
 */
public class SportPutRepairResponse extends BaseSportResponse {

    private String OrderNumber;

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }
}
