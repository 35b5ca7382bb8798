/*
 * One entry in the favourites list, pairing the favourite record's id with the linked item's
 * newsId, title, image and type.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 我的收藏的一条：id为收藏记录id（删除用），type 0视频，1资讯
 */
public class EDUFavorite extends BaseBean {
	private String id;//收藏记录id
	/**
	 * Id of the favourited item itself, kept separate from id, which names the favourite record.
	 */
	private String newsId;
	private String title;
	private String image;
	private int type;//0视频，1资讯

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
