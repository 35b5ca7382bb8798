/*
 * Data holder shared by two question requests, the training list and the test list, so both
 * answers go through the same error check and the same list of questions.
 */
package com.obrenia.yongpai.beanJson.commission;

import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;

import java.util.List;

/**
 * 练习题 / 考试题列表 (get_answer_training_subject, get_answer_test_subject_ex)。
 */
public class AnswerTrainingSubjectJson {

    private int error;
    private String errormsg;
    /**
     * data may be null when the reply has no questions.
     */
    private List<TrainingSubjectBean> data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public List<TrainingSubjectBean> getData() {
        return data;
    }

    public void setData(List<TrainingSubjectBean> data) {
        this.data = data;
    }
}
