/*
 * Combines one Live with a list of message wrappers and an int showAddScore that can only be read;
 * every field stays null or 0 until assigned.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.live.bean.Live;
import java.util.List;

/**
 * The detail of a live event and a page of its messages.
 */
public class LiveMessageListJson {
    private Live live;
    private List<LiveMessageJson> live_messge_list;
    private int showAddScore;

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public List<LiveMessageJson> getLive_messge_list() {
        return live_messge_list;
    }

    public void setLive_messge_list(List<LiveMessageJson> live_messge_list) {
        this.live_messge_list = live_messge_list;
    }

    public int getShowAddScore() {
        return showAddScore;
    }
}
