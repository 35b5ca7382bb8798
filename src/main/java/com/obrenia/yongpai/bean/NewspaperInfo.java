package com.obrenia.yongpai.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A newspaper (or page) kept as the map of its fields as the server sent them.
 */
public class NewspaperInfo extends BaseBean implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
