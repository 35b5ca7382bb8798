/*
 * Response for the circle columns. It extends BaseJson and adds a list of CircleBean, one for each
 * circle.
 */
package com.obrenia.yongpai.fragment.circle;

import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.bean.interact.CircleBean;

import java.util.List;

/**
 * 圈子栏目（circle_column）：每个圈子一页
 */
public class CircleColumnJson extends BaseJson {
	private List<CircleBean> data;

	public List<CircleBean> getData() {
		return data;
	}

	public void setData(List<CircleBean> data) {
		this.data = data;
	}
}
