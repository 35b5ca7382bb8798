package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * Answer of the live poll: ret 0 when the event has new messages since lastModify.
 */
public class LiveRefreshV3Json extends BaseJson {
}
