package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A live event shown as a row of a news list.
 */
public class NewsLiveJson extends BaseBean implements Serializable {
    private String liveid;
    private String title;

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
