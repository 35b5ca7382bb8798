package com.obrenia.yongpai.beanJson.score;

import com.obrenia.yongpai.beanJson.BaseJson;
import java.util.List;

/**
 * Reply of score_detail: one page of the user's points records.
 */
public class ScoreBean extends BaseJson {

	private List<ScoreDetailBean> data;

	public List<ScoreDetailBean> getData() {
		return data;
	}

	public void setData(List<ScoreDetailBean> data) {
		this.data = data;
	}
}
