package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;

/**
 * Payment data of an order (PayOrder): PaySecurityUrl is the order string handed to the pay SDK.
 */
public class PayInfo implements Serializable {

    private String PaySecurityUrl;

    public String getPaySecurityUrl() {
        return PaySecurityUrl;
    }
}
