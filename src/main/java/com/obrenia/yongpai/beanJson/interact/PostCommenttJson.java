/*
 * Data holder for the reply to posting a comment or a reply.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 发表评论/回复的结果：id为新评论id
 */
public class PostCommenttJson extends BaseJson {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
