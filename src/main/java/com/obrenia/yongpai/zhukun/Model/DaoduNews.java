/*
 * Holds one news list item: identifiers, title, cover image, display style and channel, plus label
 * styling, an optional body URL and video fields, all read and written through plain getters and
 * setters. The id field is the local database key used by xUtils and is separate from the string
 * news identifier. Boxed Integer fields can be null when a value is absent, while int fields read
 * 0 when never set.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Id;

public class DaoduNews extends BaseBean {

    /**
     * xUtils treats the field carrying this annotation as the table's primary key.
     */
    @Id
    public int id;
    public  String newsid ;   //详情id
    public  String title;     //标题
    public  String guideimage ;   //封面
    public int modeType;        //样式的type
    /**
     * Held as an int rather than a boolean, so callers compare it against numbers.
     */
    public int is_popularize;
    /**
     * Boxed, so it can be null; unboxing a null into an int throws NullPointerException.
     */
    public  Integer channelId;  //栏目id

    /**
     * The protected fields below are reachable directly from subclasses and this package, and from
     * elsewhere only through the accessors.
     */
    protected String url;
    /**
     * Also boxed, so callers must check for null before treating it as an int.
     */
    protected Integer enablebodyurl;
    protected String label;  //标签名
    protected String labelColor; //标签字体颜色
    protected String labelbgcolor; //标签背后颜色
    protected int label_model; //标签样式
    /**
     * Kept as a String, not a number or boolean, so any check on it compares text.
     */
    protected String is_show_reader;
    protected String tag;  //标签
    protected String video_image; //视频
    protected String video_url;
    protected String video_news_forward_url;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getEnablebodyurl() {
        return enablebodyurl;
    }

    public void setEnablebodyurl(Integer enablebodyurl) {
        this.enablebodyurl = enablebodyurl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIs_popularize() {
        return is_popularize;
    }

    public void setIs_popularize(int is_popularize) {
        this.is_popularize = is_popularize;
    }

    public String getGuideimage() {
        return guideimage;
    }

    public void setGuideimage(String guideimage) {
        this.guideimage = guideimage;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public int getLabel_model() {
        return label_model;
    }

    public void setLabel_model(int label_model) {
        this.label_model = label_model;
    }

    public String getLabelbgcolor() {
        return labelbgcolor;
    }

    public void setLabelbgcolor(String labelbgcolor) {
        this.labelbgcolor = labelbgcolor;
    }
}
