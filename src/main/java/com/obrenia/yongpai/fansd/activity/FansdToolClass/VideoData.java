/*
 * Plain data holder for one video entry, extending BaseBean. It keeps a duration, an image
 * address, like and comment counts, a name, two separate id strings, a provider name and intro,
 * and a list of VideoUrlData links. Each getter and setter reads or writes its field directly with
 * no checks, so null or zero values pass through as given. The numeric fields stay 0 and the
 * others stay null until set.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class VideoData extends BaseBean{
	/**durations  时长*/
    private float videoTime ;//视频时长
    /**gif动画地址	*/
    private String videoImg;//视频绘图
    /**threcomm  推荐*/
    private int thumbNum;//获取点赞次数
    /**revnum   跟帖人气*/
    private int commentNum;//获取评论次数
    private String name;//视频名称
	private String sid;//视频id
	/**comm  供应商名称*/
	private  String master;
	private String videoId;
	
	private String masterIntro;//视频简介
	private List<VideoUrlData> videoUrl;//视频链接组	
	
	/**
	 * Returns the stored list itself rather than a copy, so edits made by a caller change this
	 * object.
	 */
	public List<VideoUrlData> getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(List<VideoUrlData> videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	public String getMasterIntro() {
		return masterIntro;
	}
	public void setMasterIntro(String masterIntro) {
		this.masterIntro = masterIntro;
	}
	public String getMaster() {
		return master;
	}
	public void setMaster(String master) {
		this.master = master;
	}
	public String getVideoImg() {
		return videoImg;
	}
	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}
	public float getVideoTime() {
		return videoTime;
	}
	public void setVideoTime(float videoTime) {
		this.videoTime = videoTime;
	}
	public int getThumbNum() {
		return thumbNum;
	}
	public void setThumbNum(int thumbNum) {
		this.thumbNum = thumbNum;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

}
