package com.obrenia.yongpai.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import java.io.Serializable;

/**
 * A news channel (column) as served by get_column and kept in the channel table. is_static 1 is a
 * fixed home channel; the others are picked by the user: checked above 0 is the position among the
 * user's channels, 0 not chosen; is_recommend 1 marks channels shown when the user chose none. tag
 * picks the page type (zhengqing, dubao, h5, lianzheng or a plain list).
 */
public class ChannelItem extends BaseBean implements Serializable {
    @Id
    @NoAutoIncrement
    private int id;
    private String name;
    private String tag;
    private String url;
    private String ad_detail;
    public int is_static;
    private int is_recommend;
    private int checked;
    private int orderno;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAd_detail() {
        return ad_detail;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getIs_static() {
        return is_static;
    }
}
