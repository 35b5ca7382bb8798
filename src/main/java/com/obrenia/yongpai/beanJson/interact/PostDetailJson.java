/*
 * Combines one PostDetailBean with a page of PostCommentBean entries and two long paging totals.
 * Each value is set and read on its own.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class PostDetailJson extends BaseJson {
	/**
	 * A single object set by setPosting; it is null until then.
	 */
	private PostDetailBean posting;
	private List<PostCommentBean> data;
	/**
	 * Unlike the other interact classes, there is no lastModify here, only the two long totals.
	 */
	private long pageTotal;
	private long recTotal;

	public PostDetailBean getPosting() {
		return posting;
	}
	public void setPosting(PostDetailBean posting) {
		this.posting = posting;
	}
	public List<PostCommentBean> getData() {
		return data;
	}
	public void setData(List<PostCommentBean> data) {
		this.data = data;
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
	
}
