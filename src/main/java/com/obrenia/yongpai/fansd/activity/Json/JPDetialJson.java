/*
 * Holds a ret code and a list of JPDetialData entries, with no accessors declared here.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.JPDetialData;

import java.util.List;

public class JPDetialJson extends BaseBean{
    private int ret;
    private List<JPDetialData> data;
}
