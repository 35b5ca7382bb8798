/*
 * Data holder for one page of replies to a comment, with the number of pages and the total number
 * of replies.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;

import java.util.List;

/**
 * 评论的回复（一页）
 */
public class PostChildCommentJson extends BaseJson {
	/**
	 * pageTotal counts pages and recTotal counts replies. Both stay 0 when the reply leaves them
	 * out.
	 */
	private int pageTotal;
	private int recTotal;
	private List<PostCommentChildBean> data;

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public int getRecTotal() {
		return recTotal;
	}

	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}

	public List<PostCommentChildBean> getData() {
		return data;
	}

	public void setData(List<PostCommentChildBean> data) {
		this.data = data;
	}
}
