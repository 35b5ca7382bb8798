/*
 * Data holder for the reply to saving an answer result: an error code and message plus the result
 * as string pairs.
 */
package com.obrenia.yongpai.beanJson.commission;

import java.util.Map;

/**
 * save_answer_result 的返回: data 是成绩信息 (键值对)。
 */
public class AnswerResultJson {

    private int error;
    private String errormsg;
    /**
     * The keys in data are not fixed by this class; a missing key reads as null from the map.
     */
    private Map<String,String> data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public Map<String,String> getData() {
        return data;
    }

    public void setData(Map<String,String> data) {
        this.data = data;
    }
}
