/*
 * Records a read status for one news item, keyed by newsid and annotated for the xUtils database
 * layer.
 */
package com.obrenia.yongpai.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public class NewsStatus extends BaseBean {

    @Id
    @NoAutoIncrement
    private String newsid;

    /**
     * The column default of 0 applies in the database, and the Java int field also starts at 0.
     */
    @Column(defaultValue="0")
    private int status_read;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public int getStatus_read() {
        return status_read;
    }

    public void setStatus_read(int status_read) {
        this.status_read = status_read;
    }
}
