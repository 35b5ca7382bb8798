package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.beanJson.PageJson;

/**
 * A page of the live list.
 */
public class LivePageJson<T> extends PageJson<T> {
}
