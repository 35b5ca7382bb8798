/*
 * Sport response for a page of venues: the total count as an int and that page's VenueItem list,
 * along with the inherited return code and message.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.VenueItem;

import java.util.List;

public class SportVenuListResponse extends BaseSportResponse {

    protected int TotalNumber;

    protected List<VenueItem> Items;

    public int getTotalNumber() {
        return TotalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        TotalNumber = totalNumber;
    }

    public List<VenueItem> getItems() {
        return Items;
    }

    public void setItems(List<VenueItem> items) {
        Items = items;
    }
}
