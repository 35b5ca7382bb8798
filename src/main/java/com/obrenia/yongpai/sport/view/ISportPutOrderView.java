/*
 * View callbacks for submitting an order: an order number, a page change and refund results.
 */
package com.obrenia.yongpai.sport.view;

public interface ISportPutOrderView extends IBaseView{

    void freshView(String orderNumber);
    void turnPage();
    void freshRefundView();
    void freshRefundfalseView();
}
