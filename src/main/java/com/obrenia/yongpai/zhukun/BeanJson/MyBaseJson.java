package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * The ret/msg envelope of the zhukun responses; showAddScore is the points a successful action gave.
 */
public class MyBaseJson extends BaseJson {
    private int showAddScore;

    public int getShowAddScore() {
        return showAddScore;
    }
}
