/*
 * View that receives area menus with their children, a list of sport-type items, and one page of
 * venues with the total count and the current page number.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.VenueItem;

import java.util.List;

public interface ISportVenueListView extends IBaseView {

    void freshMenuArea(List<DictItem> areas, List<List<DictItem>> areaChildren);

    void freshMenuSportType(List<DictItem> items);

    void freshData(int totalNumber, int currentPage, List<VenueItem> list);
}
