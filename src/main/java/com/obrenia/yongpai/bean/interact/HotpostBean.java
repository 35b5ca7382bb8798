/*
 * One post in a circle listing, carrying the post, its circle, author, text, counters, praise
 * state and attached media lists. The circleName, baoliaoId and vidios fields have getters only.
 * The other fields can be changed, so counters and praise state can be updated in place.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;

import java.util.List;

/**
 * 圈子帖子列表的一条。tag：0普通，1热，2置顶；is_praise：0未赞，1已赞；报料列表用baoliaoId
 */
public class HotpostBean extends BaseBean {
	private String postingsId;//帖子id
	private String circleId;//圈子id
	private String circleName;//圈子名称
	/**
	 * Getter only, so it keeps the value it held at creation.
	 */
	private String baoliaoId;//报料id
	private String icon;//发帖人头像
	private String nickname;//发帖人昵称
	private String title;
	private String body;//内容
	/**
	 * Kept as a string here, unlike the long millisecond value in CirclePostDb.
	 */
	private String time;//发表时间
	private int tag;//0普通，1热，2置顶
	private int type;//帖子类型
	/**
	 * Counts are plain ints defaulting to 0; nothing here stops them from going negative when
	 * decremented.
	 */
	private int praise;//点赞数
	private int pinglun;//评论数
	private int is_praise;//0未赞，1已赞
	/**
	 * Both lists may be null when absent, and the getters return the stored lists, not copies.
	 */
	private List<HotpostimageBean> images;//图片
	/**
	 * Exposed only through getVidios, since no setter exists.
	 */
	private List<BaoliaoVideoBean> vidios;//视频

	public String getPostingsId() {
		return postingsId;
	}

	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public String getBaoliaoId() {
		return baoliaoId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getPinglun() {
		return pinglun;
	}

	public void setPinglun(int pinglun) {
		this.pinglun = pinglun;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public List<HotpostimageBean> getImages() {
		return images;
	}

	public void setImages(List<HotpostimageBean> images) {
		this.images = images;
	}

	public List<BaoliaoVideoBean> getVidios() {
		return vidios;
	}
}
