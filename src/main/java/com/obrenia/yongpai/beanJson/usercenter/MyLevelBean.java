/*
 * Holds a level record as nine strings: the current tag, level and score, and for the next level
 * its number, score, tag, icon and tag color, plus the needed score. It extends BaseBean, not
 * BaseJson, and every accessor stores or returns its string unchanged.
 */
package com.obrenia.yongpai.beanJson.usercenter;

import com.obrenia.yongpai.bean.BaseBean;

public class MyLevelBean extends BaseBean {
	private String curTag;
	private String curLevel;
	/**
	 * The scores are strings, so comparing or subtracting them needs parsing first; nothing here
	 * keeps needScore in step with curScore and nextScore.
	 */
	private String curScore;
	private String nextLevel;
	private String nextScore;
	private String needScore;
	private String nextTag;
	private String nextIcon;
	private String nextTagColor;

	public String getCurTag() {
		return curTag;
	}

	public void setCurTag(String curTag) {
		this.curTag = curTag;
	}

	public String getNextLevel() {
		return nextLevel;
	}

	public void setNextLevel(String nextLevel) {
		this.nextLevel = nextLevel;
	}

	public String getCurLevel() {
		return curLevel;
	}

	public void setCurLevel(String curLevel) {
		this.curLevel = curLevel;
	}

	public String getCurScore() {
		return curScore;
	}

	public void setCurScore(String curScore) {
		this.curScore = curScore;
	}

	public String getNextScore() {
		return nextScore;
	}

	public void setNextScore(String nextScore) {
		this.nextScore = nextScore;
	}

	public String getNeedScore() {
		return needScore;
	}

	public void setNeedScore(String needScore) {
		this.needScore = needScore;
	}

	public String getNextTag() {
		return nextTag;
	}

	public void setNextTag(String nextTag) {
		this.nextTag = nextTag;
	}

	public String getNextIcon() {
		return nextIcon;
	}

	public void setNextIcon(String nextIcon) {
		this.nextIcon = nextIcon;
	}

	public String getNextTagColor() {
		return nextTagColor;
	}

	public void setNextTagColor(String nextTagColor) {
		this.nextTagColor = nextTagColor;
	}
}
