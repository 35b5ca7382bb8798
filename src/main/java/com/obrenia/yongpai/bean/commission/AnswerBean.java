/*
 * Option text plus a correctness flag. The title can be set, but answer has only a getter and
 * defaults to false.
 */
package com.obrenia.yongpai.bean.commission;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 一道题的一个选项: title 选项文字, answer 为 true 表示这是正确选项。
 */
public class AnswerBean extends BaseBean {

    private String title;
    private boolean answer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAnswer() {
        return answer;
    }
}
