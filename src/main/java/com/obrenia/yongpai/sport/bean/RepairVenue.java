/*
 * Holds one venue and its list of DeviceItem rows, all as private fields behind accessors.
 */
package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A venue whose equipment can be reported (GetRepairVenue), with its devices.
 */
public class RepairVenue implements Serializable {

    private String VenueId;
    private String Name;
    /**
     * AreaName has a getter only, so outside this class it is read, never set.
     */
    private String AreaName;
    private String Address;
    /**
     * Items is null until a list is set, so callers should check it before iterating over the
     * devices.
     */
    private List<DeviceItem> Items;

    public String getVenueId() {
        return VenueId;
    }

    public void setVenueId(String VenueId) {
        this.VenueId = VenueId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAreaName() {
        return AreaName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public List<DeviceItem> getItems() {
        return Items;
    }

    public void setItems(List<DeviceItem> Items) {
        this.Items = Items;
    }
}
