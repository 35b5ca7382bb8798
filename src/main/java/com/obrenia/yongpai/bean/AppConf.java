/*
 * Bundles a BaseConfJson object with a string-to-string map of page script settings; the two are
 * set and read independently, and nothing here fills or checks either.
 */
package com.obrenia.yongpai.bean;

import com.obrenia.yongpai.beanJson.BaseConfJson;

import java.util.Map;

public class AppConf extends BaseBean{

    //基本配置信息json
    private BaseConfJson baseConfJson;
    //页面js配置信息
    private Map<String, String> jsConfig;
    
    public BaseConfJson getBaseConfJson() {
        return baseConfJson;
    }

    public void setBaseConfJson(BaseConfJson baseConfJson) {
        this.baseConfJson = baseConfJson;
    }

    public Map<String, String> getJsConfig() {
        return jsConfig;
    }

    public void setJsConfig(Map<String, String> jsConfig) {
        this.jsConfig = jsConfig;
    }
}
