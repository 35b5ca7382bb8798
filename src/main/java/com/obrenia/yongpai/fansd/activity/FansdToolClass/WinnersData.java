/*
 * One line of the winners list: the winner's nickname and the title of the prize they won.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 中奖名单的一条：中奖人昵称和奖品
 */
public class WinnersData extends BaseBean {
	private String nickname;
	private String title;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
