/*
 * Data holder for the like or unlike reply on a comment, carrying the like count afterwards.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 点赞/取消点赞的结果：ret 105、106为已赞，115、116为已取消
 */
public class PostCommentPraiseJson extends BaseJson {
	private int praise;//点赞后的点赞数

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}
}
