/*
 * Callback contract through which the score detail presenter delivers a parsed page of entries or
 * an error message.
 */
package com.obrenia.yongpai.fansd.activity.view;

import com.obrenia.yongpai.beanJson.score.ScoreDetailBean;

import java.util.List;

public interface IScoreDetailView {
    public void showScoreDetail(List<ScoreDetailBean> detailBeen,boolean isPullToFresh);
    public void showError(String msg);
}
