/*
 * Sport response with a TotalNumber and a list of ScheduleItem entries.
 * SportVenueSchedulePresenter forwards only the item list to its view.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.ScheduleItem;

import java.util.List;

public class SportVenueScheduleResponse extends BaseSportResponse {

    protected int TotalNumber;

    protected List<ScheduleItem> Items;

    public int getTotalNumber() {
        return TotalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        TotalNumber = totalNumber;
    }

    public List<ScheduleItem> getItems() {
        return Items;
    }

    public void setItems(List<ScheduleItem> items) {
        Items = items;
    }
}
