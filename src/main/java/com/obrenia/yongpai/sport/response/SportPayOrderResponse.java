/*
 * Sport response wrapping a single PayInfo object, along with the inherited return code and
 * message.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.PayInfo;

public class SportPayOrderResponse extends BaseSportResponse {

    private PayInfo Info;

    public PayInfo getInfo() {
        return Info;
    }

    public void setInfo(PayInfo info) {
        Info = info;
    }
}
