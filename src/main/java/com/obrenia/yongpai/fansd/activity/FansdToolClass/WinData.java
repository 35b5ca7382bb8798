/*
 * Result of one lottery draw. It holds the prize (id, image, title, type), the user's score after
 * the draw, whether a delivery address is needed, and a redemption code.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 抽奖结果：奖品和抽奖后的积分
 */
public class WinData extends BaseBean {
	private int id;//奖品id
	private String image;//奖品图片
	private String title;//奖品名称
	/**
	 * This is the balance after the draw has been charged, not the cost of the draw.
	 */
	private int myScore;//抽奖后剩余积分
	private int type;//奖品类型
	/**
	 * This is an int flag, not a boolean. Only the value 1 is documented as meaning an address is
	 * needed.
	 */
	private int needAddress;//1表示需要填写收货地址
	/**
	 * The redemption code is kept as text, so any leading zeros are preserved.
	 */
	private String code;//兑奖码

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMyScore() {
		return myScore;
	}

	public void setMyScore(int myScore) {
		this.myScore = myScore;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNeedAddress() {
		return needAddress;
	}

	public void setNeedAddress(int needAddress) {
		this.needAddress = needAddress;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
