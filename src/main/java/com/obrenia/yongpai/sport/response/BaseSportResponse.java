/*
 * Base for the sport responses, holding a return code and message string that every other sport
 * response class here inherits.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.bean.BaseBean;

public class BaseSportResponse extends BaseBean {

    protected String RetCode;

    protected String RetMsg;

    public String getRetCode() {
        return RetCode;
    }

    public void setRetCode(String retCode) {
        RetCode = retCode;
    }

    public String getRetMsg() {
        return RetMsg;
    }

    public void setRetMsg(String retMsg) {
        RetMsg = retMsg;
    }
}
