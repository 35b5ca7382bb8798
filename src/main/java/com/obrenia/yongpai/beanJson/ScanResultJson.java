package com.obrenia.yongpai.beanJson;

/**
 * What a scanned code asks for: event "view" opens action as a page.
 */
public class ScanResultJson {
    private String event;
    private String action;

    public String getEvent() {
        return event;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
