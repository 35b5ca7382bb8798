/*
 * Callbacks a shake screen implements to show an error message, a lottery result wrapped in
 * BaseJson, and a list of scrolling messages.
 */
package com.obrenia.yongpai.shake.view;

import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.RewardDetail;
import com.obrenia.yongpai.shake.json.ShakeScroll;

import java.util.List;

public interface ShakeView {
    void showError(String msg);
    void freshLottery(BaseJson<RewardDetail> baseJson);
    void showScrollMsg(List<ShakeScroll> list);
}
