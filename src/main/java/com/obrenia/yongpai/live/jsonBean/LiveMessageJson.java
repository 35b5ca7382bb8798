/*
 * Pairs one message with the list of its pictures. The pictures sit beside the LiveMessage rather
 * than inside it, so a message's images are reachable only through this wrapper; both fields stay
 * null until set.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.live.bean.LiveMessage;
import com.obrenia.yongpai.live.bean.LiveMessageImage;
import java.util.List;

/**
 * A live message with its pictures.
 */
public class LiveMessageJson {
    private LiveMessage live_message;
    private List<LiveMessageImage> live_message_images_list;

    public LiveMessage getLive_message() {
        return live_message;
    }

    public void setLive_message(LiveMessage live_message) {
        this.live_message = live_message;
    }

    public List<LiveMessageImage> getLive_message_images_list() {
        return live_message_images_list;
    }

    public void setLive_message_images_list(List<LiveMessageImage> live_message_images_list) {
        this.live_message_images_list = live_message_images_list;
    }
}
