/*
 * Receives loop-view guide items, a page of class videos, and a request to open a detail by id and
 * news type.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.edu.bean.EDUGuideJson;
import com.pl.yongpai.edu.bean.EDUVideoPageJson;

import java.util.List;

public interface EDULearnView extends YPBaseView{
    void freshLoopView(List<EDUGuideJson> list);

    void freshClass(EDUVideoPageJson videoPageJson);

    void turnToDetail(String id, String newsType);
}
