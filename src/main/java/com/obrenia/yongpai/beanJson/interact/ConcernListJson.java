/*
 * Data holder for one page of posts by the users being followed, with the page and record totals
 * and a change mark.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.bean.interact.HotpostBean;

import java.util.List;

/**
 * 我关注的人的帖子列表
 */
public class ConcernListJson extends BaseJson {
	/**
	 * lastModify is text, not a number, so it is kept exactly as the server sent it.
	 */
	private String lastModify;
	/**
	 * pageTotal and recTotal are long, while other paged replies here use int.
	 */
	private long pageTotal;
	private long recTotal;
	private List<HotpostBean> data;

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

	public long getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(long pageTotal) {
		this.pageTotal = pageTotal;
	}

	public long getRecTotal() {
		return recTotal;
	}

	public void setRecTotal(long recTotal) {
		this.recTotal = recTotal;
	}

	public List<HotpostBean> getData() {
		return data;
	}

	public void setData(List<HotpostBean> data) {
		this.data = data;
	}
}
