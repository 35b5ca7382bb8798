/*
 * Wraps a single GbxxUser in data on top of MyBaseJson, with only a getter and setter.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.GbxxUser;

public class GbxxBinderJson extends MyBaseJson {
    private GbxxUser data;
    public GbxxUser getData() {
        return data;
    }
    public void setData(GbxxUser data) {
        this.data = data;
    }



}
