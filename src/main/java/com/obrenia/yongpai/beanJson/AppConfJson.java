package com.obrenia.yongpai.beanJson;

/**
 * App configuration: app_json is its build number and content the configuration itself, a JSON text
 * read as AppConfDetailJson.
 */
public class AppConfJson {
    private int app_json;
    private String content;

    public int getApp_json() {
        return app_json;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
