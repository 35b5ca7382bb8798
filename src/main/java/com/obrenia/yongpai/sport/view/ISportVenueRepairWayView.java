/*
 * SportVenueRepairWayPresenter calls this view with the top-level areas and, for each page of
 * repair venues, the total count and the page number.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.RepairVenue;

import java.util.List;

public interface ISportVenueRepairWayView extends IBaseView {

    void freshMenuArea(List<DictItem> areas, List<List<DictItem>> areaChildren);

    void freshData(int totalNumber, int currentPage, List<RepairVenue> list);
}
