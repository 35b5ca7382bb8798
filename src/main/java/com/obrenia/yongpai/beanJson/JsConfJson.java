/*
 * Holds three strings, newsJs, newsCss and mediaPlay, which form the js part of AppConfDetailJson;
 * each is null until set.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

public class JsConfJson extends BaseBean {
  private String newsJs;
  private String newsCss;
  private String mediaPlay;

  public String getNewsJs() {
    return newsJs;
  }

  public void setNewsJs(String newsJs) {
    this.newsJs = newsJs;
  }

  public String getNewsCss() {
    return newsCss;
  }

  public void setNewsCss(String newsCss) {
    this.newsCss = newsCss;
  }

  public String getMediaPlay() {
    return mediaPlay;
  }

  public void setMediaPlay(String mediaPlay) {
    this.mediaPlay = mediaPlay;
  }
}
