/*
 * Carries one post's detail as received: post and circle ids, the author, title, body, time and
 * counters. It also holds the images and videos attached to the post, each as a list of the nested
 * Image or Video class. Everything is plain state read and written through getters and setters.
 * Any field the reply leaves out keeps its Java default: null for objects, 0 for ints.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 帖子详情：guanzhu为1表示已关注发帖人
 */
public class PostDetailBean extends BaseBean {
	private String postingsId;
	private String circleId;
	private String circleName;
	private String userId;//发帖人id
	private String icon;
	private String nickname;
	private String title;
	private String body;
	/**
	 * The time is kept as text, so any sorting or date arithmetic has to parse it first.
	 */
	private String time;
	/**
	 * The counters start at 0, so a reply that omits them shows zero comments and zero likes.
	 */
	private int pinglun;//评论数
	private int praise;//点赞数
	/**
	 * A missing value leaves 0, which reads as not liked.
	 */
	private int isPraise;//0未赞，1已赞
	/**
	 * Any value other than 1, including the default 0 when the field is absent, reads as not
	 * following.
	 */
	private int guanzhu;//1已关注
	/**
	 * Null when the post has no images in the reply, so check for null before iterating.
	 */
	private List<Image> images;
	/**
	 * Null as well when absent; getVidios returns the list as stored.
	 */
	private List<Video> vidios;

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public int getPinglun() {
		return pinglun;
	}

	public void setPinglun(int pinglun) {
		this.pinglun = pinglun;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getGuanzhu() {
		return guanzhu;
	}

	public void setGuanzhu(int guanzhu) {
		this.guanzhu = guanzhu;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public List<Video> getVidios() {
		return vidios;
	}

	/** 帖子图片：原图和缩略图 */
	public static class Image extends BaseBean {
		/**
		 * Full-size picture and its width and height. The sizes are strings, so code must parse
		 * them before computing a layout. For example, img_w "640" and img_h "480" give a ratio of
		 * 640 / 480 ≈ 1.33.
		 */
		private String image;
		private String img_w;
		private String img_h;
		/**
		 * The s_ fields hold the thumbnail and its own size, which can differ from the full
		 * picture's.
		 */
		private String s_image;
		private String s_img_w;
		private String s_img_h;

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getImg_w() {
			return img_w;
		}

		public void setImg_w(String img_w) {
			this.img_w = img_w;
		}

		public String getImg_h() {
			return img_h;
		}

		public void setImg_h(String img_h) {
			this.img_h = img_h;
		}

		public String getS_image() {
			return s_image;
		}

		public void setS_image(String s_image) {
			this.s_image = s_image;
		}

		public void setS_img_w(String s_img_w) {
			this.s_img_w = s_img_w;
		}

		public void setS_img_h(String s_img_h) {
			this.s_img_h = s_img_h;
		}
	}

	/** 帖子视频：地址和封面 */
	public static class Video extends BaseBean {
		/**
		 * Address of the video itself, while image holds its cover picture.
		 */
		private String url;
		private String image;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
