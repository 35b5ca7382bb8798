package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.ChannelItem;
import java.util.List;

/**
 * Channel list response (get_column and assets/channel.json): ret 101 means data holds the new list.
 */
public class ChannelJson extends BaseJson {
    private List<ChannelItem> data;
    private long lastModify;

    public List<ChannelItem> getData() {
        return data;
    }

    public void setData(List<ChannelItem> data) {
        this.data = data;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }
}
