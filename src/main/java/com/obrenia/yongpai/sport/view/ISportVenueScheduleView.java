/*
 * SportVenueSchedulePresenter passes this view the schedule items for the day it requested.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.ScheduleItem;

import java.util.List;

public interface ISportVenueScheduleView extends IBaseView {

    void freshData(List<ScheduleItem> list);
}
