/*
 * Data holder for the job service's tips reply: an error code, its message and a nested Data
 * object holding the tips text.
 */
package com.obrenia.yongpai.beanJson;

/**
 * The scrolling tips of the job service; error is 0 on success.
 */
public class WgConfigJson {
    private int error;
    /**
     * errormsg has a getter but no setter.
     */
    private String errormsg;
    private Data data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data has only a getter, so its tips are filled in another way than a setter.
     */
    public static class Data {
        private String tips;

        public String getTips() {
            return tips;
        }
    }
}
