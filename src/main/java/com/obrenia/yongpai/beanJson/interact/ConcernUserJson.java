/*
 * Data holder for the reply to following or unfollowing a user, carrying the follow state after
 * the call.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 关注/取消关注用户的结果
 */
public class ConcernUserJson extends BaseJson {
	private int guanzhu;//1已关注

	public int getGuanzhu() {
		return guanzhu;
	}

	public void setGuanzhu(int guanzhu) {
		this.guanzhu = guanzhu;
	}
}
