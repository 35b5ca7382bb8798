/*
 * Holds one bound account as five String fields, each null until filled.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A cadre-learning (gbxx) account bound to the user.
 */
public class GbxxUser extends BaseBean implements Serializable {
    /**
     * cardNo is kept as a String, so any leading zeros it has survive.
     */
    private String cardNo;
    private String userName;
    private String phone;
    private String department;
    private String position;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * phone is also text and is stored exactly as given, with no format check here.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * position is plain text and is replaced as a whole by setPosition.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
