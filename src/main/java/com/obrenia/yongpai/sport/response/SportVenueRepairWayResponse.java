/*
 * Sport response for a page of repair venues. SportVenueRepairWayPresenter forwards TotalNumber
 * and Items to the view together with the page number it requested.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.RepairVenue;

import java.util.List;

public class SportVenueRepairWayResponse extends BaseSportResponse {

    protected int TotalNumber;

    protected List<RepairVenue> Items;

    public int getTotalNumber() {
        return TotalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        TotalNumber = totalNumber;
    }

    public List<RepairVenue> getItems() {
        return Items;
    }

    public void setItems(List<RepairVenue> items) {
        Items = items;
    }
}
