/*
 * Splits the app configuration into two parts, a BaseConfJson under base and a JsConfJson under
 * js; either one is null until set.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

public class AppConfDetailJson extends BaseBean {
  private BaseConfJson base;
  private JsConfJson js;

  public BaseConfJson getBase() {
    return base;
  }

  public void setBase(BaseConfJson base) {
    this.base = base;
  }

  public JsConfJson getJs() {
    return js;
  }

  public void setJs(JsConfJson js) {
    this.js = js;
  }
}
