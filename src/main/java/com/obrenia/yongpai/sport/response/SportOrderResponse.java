/*
 * Sport response carrying a list of UnPayOrderInfo entries, along with the return code and message
 * from BaseSportResponse.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.UnPayOrderInfo;

import java.util.List;

public class SportOrderResponse extends BaseSportResponse {

    protected List<UnPayOrderInfo> Items;

    public List<UnPayOrderInfo> getItems() {
        return Items;
    }

    public void setItems(List<UnPayOrderInfo> items) {
        Items = items;
    }
}
