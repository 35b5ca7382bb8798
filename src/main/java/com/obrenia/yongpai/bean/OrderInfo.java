package com.obrenia.yongpai.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * An order the user placed, kept locally: type 0 is an activity sign-up (itemId the activity, oid
 * the sign-up); status 1 means placed.
 */
public class OrderInfo extends BaseBean {
    @Id
    private int id;
    private int type;
    private String itemId;
    private String oid;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
