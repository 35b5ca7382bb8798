/*
 * Callbacks delivering a page of CouponsJson items, or a failure message, each tagged with its
 * page number.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.CouponsJson;

import java.util.List;

public interface CouponsView  extends YPBaseView{
    void freshList(List<CouponsJson>list,int page);
    void freshFail(String str, int page);
}
