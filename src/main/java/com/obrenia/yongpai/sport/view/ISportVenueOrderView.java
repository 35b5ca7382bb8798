/*
 * View that receives the list of LocalOrderInfo entries to display.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.LocalOrderInfo;

import java.util.List;

public interface ISportVenueOrderView extends IBaseView {

    void freshView(List<LocalOrderInfo> infos);
}
