/*
 * Data holder for the study-card login reply: the card number, name, department and position, on
 * top of BaseJson's shared parts.
 */
package com.obrenia.yongpai.beanJson.commission;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 学习卡登录 (check.jsp) 的返回: 学习卡号、姓名、单位、职务。
 */
public class JwksUserJson extends BaseJson {

    private String cardNo;
    private String userName;
    /**
     * department has a getter but no setter, unlike the other three fields.
     */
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

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
