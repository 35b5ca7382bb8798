/*
 * Data holder for the reply to sending a post, carrying its new id.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 发帖结果：postingsId为新帖子id
 */
public class PostSendJson extends BaseJson {
	private String postingsId;

	public String getPostingsId() {
		return postingsId;
	}

	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
	}
}
