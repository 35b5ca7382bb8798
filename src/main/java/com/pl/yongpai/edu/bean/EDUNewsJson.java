/*
 * Groups the carousel guide items and one page of video list entries into a single bean, each
 * exposed through a plain getter and setter.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class EDUNewsJson extends BaseBean
{
    /**
     * 焦点图集合
     */
    private List<EDUGuideJson> guides;

    /**
     * 视频列表
     */
    private EDUVideoPageJson videos;

    public List<EDUGuideJson> getGuides()
    {
        return guides;
    }

    public void setGuides(List<EDUGuideJson> guides)
    {
        this.guides = guides;
    }

    public EDUVideoPageJson getVideos()
    {
        return videos;
    }

    public void setVideos(EDUVideoPageJson videos)
    {
        this.videos = videos;
    }
}
