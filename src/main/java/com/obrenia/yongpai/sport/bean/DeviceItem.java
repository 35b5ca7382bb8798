package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;

/**
 * One piece of equipment of a venue that can be reported for repair.
 */
public class DeviceItem implements Serializable {

    private String DeviceId;
    private String Name;

    public String getDeviceId() {
        return DeviceId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
