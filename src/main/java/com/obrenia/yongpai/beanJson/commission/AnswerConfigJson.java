/*
 * Data holder for the answer-configuration reply. When error is 0, data holds the configuration
 * and lastModify its change time; otherwise errormsg explains the failure.
 */
package com.obrenia.yongpai.beanJson.commission;

import com.obrenia.yongpai.bean.commission.CommissionBean;

/**
 * get_answer_config 的返回: error 为 0 时 data 是答题配置, lastModify 是配置的修改时间。
 */
public class AnswerConfigJson {

    private int error;
    /**
     * errormsg can be read but has no setter.
     */
    private String errormsg;
    /**
     * lastModify is held as text, not as a number, so it is passed on exactly as the server sent
     * it.
     */
    private String lastModify;
    private CommissionBean data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public CommissionBean getData() {
        return data;
    }

    public void setData(CommissionBean data) {
        this.data = data;
    }
}
