/*
 * Callbacks delivering a page of ShopMallJson items with its page number, or a failure message.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.ShopMallJson;

import java.util.List;

public interface WhkShopMallView  extends YPBaseView{
    void freshList(List<ShopMallJson>list,int page);
    void requestFail(String str);
}
