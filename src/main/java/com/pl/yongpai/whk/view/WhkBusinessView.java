/*
 * Callbacks delivering a BusinessJson detail and pages of ShopMallJson items tagged with their
 * page number.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.BusinessJson;
import com.pl.yongpai.whk.json.ShopMallJson;

import java.util.List;

public interface WhkBusinessView  extends YPBaseView{
    void frehBusinessDetail(BusinessJson businessJson);
    void freshList(List<ShopMallJson>list,int page);
}
