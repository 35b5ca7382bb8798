package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.ShopRecordJson;

import java.util.List;

/**
 * Record screen: reshList replaces the list, reshLoadMaore appends a further page, reshFail tells
 * that a request failed.
 */
public interface WhkRecorderView  extends YPBaseView{
    void reshList(List<ShopRecordJson>list);
    void reshLoadMaore(List<ShopRecordJson>list);
    void reshFail(String msg);
}
