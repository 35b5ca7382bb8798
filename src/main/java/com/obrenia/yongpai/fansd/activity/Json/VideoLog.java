/*
 * Local viewing record, stored in the VideoLog table, that lets playback resume. It keeps a
 * video's identity (base address, title, image, id) together with its progress: which segment was
 * playing, the position inside that segment, and the total seconds watched.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.obrenia.yongpai.bean.BaseBean;

/**
 * 本地视频观看记录：每个视频基础地址保留一条，记录看到第几段（currentId）、段内位置（seekto）和总进度秒数（rec）
 */
@Table(name = "VideoLog")
public class VideoLog extends BaseBean {
	/**
	 * The id is assigned by the local store. It is separate from videoId, which comes with the
	 * video.
	 */
	@Id
	private int id;//自增主键
	private String baseUrl;//视频基础地址
	private String title;//视频标题
	private String imgurl;//视频图片
	private String videoId;//视频id
	/**
	 * Resuming needs both this and seekto: this picks the segment, and seekto picks the position
	 * inside it.
	 */
	private int currentId;//当前段序号
	private int seekto;//段内播放位置
	/**
	 * This counts progress over the whole video, so it can be much larger than seekto. seekto only
	 * measures within the current segment.
	 */
	private int rec;//已观看秒数
	/**
	 * Progress text for display. It only has a setter here.
	 */
	private String til;//进度文字
	/**
	 * The date is stored as a String, so comparing two records compares text, not dates.
	 */
	private String date;//观看日期

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getCurrentId() {
		return currentId;
	}

	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	public int getSeekto() {
		return seekto;
	}

	public void setSeekto(int seekto) {
		this.seekto = seekto;
	}

	public int getRec() {
		return rec;
	}

	public void setRec(int rec) {
		this.rec = rec;
	}

	public void setTil(String til) {
		this.til = til;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
