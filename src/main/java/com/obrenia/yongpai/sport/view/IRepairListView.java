/*
 * View that receives the list of LocalRepairOrder entries to display.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.LocalRepairOrder;

import java.util.List;

public interface IRepairListView extends IBaseView {

    void showListView(List<LocalRepairOrder> list);
}
