/*
 * Sport response carrying a list of DictItem entries, along with the inherited return code and
 * message.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.DictItem;

import java.util.List;

public class SportDictResponse extends BaseSportResponse {

    protected List<DictItem> Items;

    public List<DictItem> getItems() {
        return Items;
    }

    public void setItems(List<DictItem> items) {
        Items = items;
    }
}
