/*
 * One question with its id, text, choice type and option list; answerList is the only field
 * without a setter.
 */
package com.obrenia.yongpai.bean.commission;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 一道练习/考试题: type 0 单选, 1 多选; answerList 是选项。
 */
public class TrainingSubjectBean extends BaseBean {

    private int id;
    private String title;
    /**
     * Plain int with no range check, so an unset type reads 0, which is the single-choice value.
     */
    private int type;
    /**
     * Null until filled; getAnswerList hands back the stored list itself.
     */
    private List<AnswerBean> answerList;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<AnswerBean> getAnswerList() {
        return answerList;
    }
}
