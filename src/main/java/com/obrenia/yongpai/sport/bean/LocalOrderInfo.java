/*
 * Holds one listed order for display; every field, amounts and status included, is kept as text,
 * so callers parse pay_status, pay_amount and the dates themselves.
 */
package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;

/**
 * An order of the user as the news server lists it (get_my_sport_order). pay_status: 0 unpaid, 1 paid, 2 refunded; book_date is y.M.d,week, create_time yyyy-MM-dd HH:mm:ss.
 */
public class LocalOrderInfo implements Serializable {

    /**
     * order_number, book_date, book_time, pay_amount, pay_mode and pay_status have getters only,
     * so code outside this class cannot change them.
     */
    private String order_number;
    private String name;
    private String img;
    private String book_date;
    private String book_time;
    private String create_time;
    /**
     * pay_amount is text, so a sum needs it parsed first, and a value that is not a number fails
     * there.
     */
    private String pay_amount;
    private String pay_mode;
    /**
     * pay_status is a string, so a check against its codes must compare text, such as "1" for
     * paid, not the number 1.
     */
    private String pay_status;
    private String linker;
    private String mobile;

    public String getOrder_number() {
        return order_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBook_date() {
        return book_date;
    }

    public String getBook_time() {
        return book_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getLinker() {
        return linker;
    }

    public void setLinker(String linker) {
        this.linker = linker;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
