/*
 * Sport response carrying a list of RepairVenue entries, along with the return code and message
 * from BaseSportResponse.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.RepairVenue;

import java.util.List;

/**
 * 获取场馆反馈问题
 */
public class SportRepairResponse extends BaseSportResponse {

    protected List<RepairVenue> items;

    public List<RepairVenue> getItems() {
        return items;
    }

    public void setItems(List<RepairVenue> items) {
        this.items = items;
    }
}
