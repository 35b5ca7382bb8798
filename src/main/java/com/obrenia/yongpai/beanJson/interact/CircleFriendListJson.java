/*
 * Holds one page of CircleFriendBean entries and a separate list of recommended entries, with
 * paging data: a lastModify string, pageTotal and recTotal as long counts, and the is_more value.
 * All values go through plain accessors with no checks. Counts stay 0 and lists stay null until
 * they are set.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.CircleFriendBean;
import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class CircleFriendListJson extends BaseJson{
	private String lastModify;
	/**
	 * Declared long, unlike the int pagesum in the environment classes, so it can hold totals
	 * beyond the int range.
	 */
	private long pageTotal;
	private long recTotal;
	/**
	 * Stored as an int starting at 0 rather than as a boolean, so callers compare numbers; any int
	 * is accepted.
	 */
	private int is_more = 0;
	
	private List<CircleFriendBean> data;
	/**
	 * A second list kept apart from data; setting one never changes the other.
	 */
	private List<CircleFriendRecommendBean> recommend;
	
	public List<CircleFriendBean> getData() {
		return data;
	}
	public void setData(List<CircleFriendBean> data) {
		this.data = data;
	}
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
	public List<CircleFriendRecommendBean> getRecommend() {
		return recommend;
	}
	public void setRecommend(List<CircleFriendRecommendBean> recommend) {
		this.recommend = recommend;
	}
	public long getRecTotal() {
		return recTotal;
	}
	public void setRecTotal(long recTotal) {
		this.recTotal = recTotal;
	}
	public int getIs_more() {
		return is_more;
	}
	public void setIs_more(int is_more) {
		this.is_more = is_more;
	}
	
}
