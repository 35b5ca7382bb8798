/*
 * Callbacks delivering a page of PartyRecordJson items, or a failure message, each with the page
 * number.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.PartyRecordJson;

import java.util.List;

public interface WhkPartyRecordView  extends YPBaseView{
    void fresh(List<PartyRecordJson>list,int page);
    void fail(int page,String str);
}
