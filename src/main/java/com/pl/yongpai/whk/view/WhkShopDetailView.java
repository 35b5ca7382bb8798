/*
 * Callbacks delivering a ShopDetailJson to show or a failure message.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.ShopDetailJson;

public interface WhkShopDetailView  extends YPBaseView{
    void freshView(final ShopDetailJson shopDetailJson);
    void requsetFail(String s);
}
