package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.live.bean.Live;
import java.util.List;

/**
 * The live list: guide_list the featured events, live_list the page.
 */
public class LiveListJson {
    private List<Live> guide_list;
    private List<Live> live_list;

    public void setGuide_list(List<Live> guide_list) {
        this.guide_list = guide_list;
    }

    public void setLive_list(List<Live> live_list) {
        this.live_list = live_list;
    }
}
