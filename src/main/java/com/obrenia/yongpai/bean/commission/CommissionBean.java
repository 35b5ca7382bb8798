/*
 * Configuration holder for one quiz bank. The id, title and description fields have setters, while
 * subTitle, imgUrl, the three counts and blNotLogin have getters only, so holders can read them
 * but not change them through this object.
 */
package com.obrenia.yongpai.bean.commission;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 纪委答题配置 (get_answer_config): 题库 id, 标题/副标题 (副标题是规则页地址), 说明, 入口图片, 题库总题数, 考试题数, 考试时长 (分钟), blNotLogin 为 true 时考试不需要学习卡登录。
 */
public class CommissionBean extends BaseBean {

    private int id;
    private String title;
    private String subTitle;
    private String description;
    private String imgUrl;
    /**
     * Counts and duration are plain ints, so a missing value reads as 0; nothing here checks that
     * testCount does not exceed totalCount.
     */
    private int totalCount;
    private int testCount;
    private int testDuration;
    private boolean blNotLogin;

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

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTestCount() {
        return testCount;
    }

    public int getTestDuration() {
        return testDuration;
    }

    public boolean isBlNotLogin() {
        return blNotLogin;
    }
}
