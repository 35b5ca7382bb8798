/*
 * Generic response carrying a payload of type T under data and a lastModify string; PageJson
 * builds on it with paging totals.
 */
package com.obrenia.yongpai.beanJson;

public class ResultJson<T> extends BaseJson {
  protected T data;
  protected String lastModify;
  public String getLastModify() {
    return lastModify;
  }

  public void setLastModify(String lastModify) {
    this.lastModify = lastModify;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }
}
