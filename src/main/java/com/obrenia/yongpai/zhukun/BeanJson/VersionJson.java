/*
 * Wraps a single MyVersion in the MyBaseJson envelope; it is null when the response has no data.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.MyVersion;

public class VersionJson extends MyBaseJson {
    private MyVersion data;

    public MyVersion getData() {
        return data;
    }

    public void setData(MyVersion data) {
        this.data = data;
    }
}
