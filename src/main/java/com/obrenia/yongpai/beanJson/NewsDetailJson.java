/*
 * Holds the detail of one news item on top of the BaseJson fields. It has text and image fields,
 * vote options, the newest comments, related zt items and ads. It also has int switches whose 0 or
 * 1 meanings are noted beside them. The ints start at 0 and the lists and strings start at null,
 * so an absent value reads as that default. For example, a missing readonly reads as 0, which
 * means replies are allowed.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.zhukun.BeanJson.VoteBean;
import com.obrenia.yongpai.zhukun.Model.DetailADS;
import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class NewsDetailJson extends BaseJson {
    /**
     * ztContent and ztImg belong with the zt list and topicid below. They are independent fields,
     * and nothing here keeps them consistent with one another.
     */
    private String ztContent;
    private String ztImg;
    private String playBody;
    private String subtitle;
    private String image;
    /**
     * No meaning is noted for flag's values, so unlike the other ints its default of 0 tells
     * nothing by itself; check the code that reads it before relying on it.
     */
    private int flag;
    private int isVote;// 1投票 0没有投票
    private String newsId;
    private String title;
    private int isCollection;
    private int isTopic;// 1存在 0删除
    private int isPlay;//0否 1是存在于音频列表页中
    private int readonly;//0可以回复  1只读取
    /**
     * Vote options for the item. Nothing here checks this list against isVote, so the list can be
     * non-null while isVote is 0.
     */
    private List<VoteBean> data;
    /**
     * newPinglun, zt and ads are separate lists that stay null when absent, so each needs a null
     * check before a caller iterates over it.
     */
    private List<ParentComment> newPinglun;
    private List<TopicNews> zt;
    private List<DetailADS> ads;
    private String topicid;
    /**
     * praiseNumber and commentsNumber are plain counters. Setting them changes only this object,
     * not any stored praise row such as PostPraiseDb.
     */
    private int praiseNumber;//赞数量
    private int commentsNumber;//评论条数
    /**
     * These four fields are protected rather than private, so a subclass can reach them directly
     * as well as through the getters.
     */
    protected String video_url;// 视频地址
    protected String video_image;// 详情界面视频新闻大图地址
    /**
     * A String, while the other switches are ints, so it must be compared as text; null means the
     * value was never set.
     */
    protected String is_show_reader;
    protected String video_news_forward_url;
    /**
     * Uses the same 0 or 1 meaning as showAddScore in ResponseCommentComit.
     */
    private int showAddScore;//0不展示加分窗  1展示加分窗

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public int getPraiseNumber() {
        return praiseNumber;
    }

    public void setPraiseNumber(int praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getPlayBody() {
        return playBody;
    }

    public void setPlayBody(String playBody) {
        this.playBody = playBody;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getZtContent() {
        return ztContent;
    }

    public void setZtContent(String ztContent) {
        this.ztContent = ztContent;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getIsTopic() {
        return isTopic;
    }

    public void setIsTopic(int isTopic) {
        this.isTopic = isTopic;
    }

    public int getReadonly() {
        return readonly;
    }

    public void setReadonly(int readonly) {
        this.readonly = readonly;
    }

    public String getZtImg() {
        return ztImg;
    }

    public void setZtImg(String ztImg) {
        this.ztImg = ztImg;
    }


    public List<ParentComment> getNewPinglun() {
        return newPinglun;
    }

    public void setNewPinglun(List<ParentComment> newPinglun) {
        this.newPinglun = newPinglun;
    }

    public List<TopicNews> getZt() {

        return zt;
    }

    public void setZt(List<TopicNews> zt) {
        this.zt = zt;
    }

    public List<DetailADS> getAds() {
        return ads;
    }

    public void setAds(List<DetailADS> ads) {
        this.ads = ads;
    }

    public List<VoteBean> getData() {
        return data;
    }

    public void setData(List<VoteBean> data) {
        this.data = data;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getIs_show_reader() {
        return is_show_reader;
    }

    public void setIs_show_reader(String is_show_reader) {
        this.is_show_reader = is_show_reader;
    }

    public String getVideo_news_forward_url() {
        return video_news_forward_url;
    }

    public void setVideo_news_forward_url(String video_news_forward_url) {
        this.video_news_forward_url = video_news_forward_url;
    }

    public int getShowAddScore() {
        return showAddScore;
    }

    public void setShowAddScore(int showAddScore) {
        this.showAddScore = showAddScore;
    }


}
