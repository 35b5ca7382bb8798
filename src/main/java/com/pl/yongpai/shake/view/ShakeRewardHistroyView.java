/*
 * View callbacks for a paged order history: refresh rows with a total count, report no more data,
 * and finish loading.
 */
package com.pl.yongpai.shake.view;

import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.pl.yongpai.base.YPBaseView;

import java.util.List;

public interface ShakeRewardHistroyView extends YPBaseView {

    void freshRewardHistory(List<ShakeOrderJson> rewardHistoryDatas, int totalCount);

    void noMoreData();

    void onloadCompelte();
}
