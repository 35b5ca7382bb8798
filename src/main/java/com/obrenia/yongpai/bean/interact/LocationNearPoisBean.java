/*
 * Describes one place near a location: its name, address, city name, street id, telephone, uid and
 * LocationAddressPointBean point. The object carries both the fetched place data and a selection
 * state for one list entry. near_checked is the only field given a start value, and the only one
 * that does not describe the place itself.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

public class LocationNearPoisBean extends BaseBean {
    private String address;
    private LocationAddressPointBean location;
    private String m_client_city_name;
    private String name;
    private int near_checked = 0;//这里给0代表默认不选中条目
    private String street_id;
    private String telephone;
    private String uid;

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LocationAddressPointBean getLocation() {
        return this.location;
    }

    public void setLocation(LocationAddressPointBean location) {
        this.location = location;
    }

    public String getM_client_city_name() {
        return this.m_client_city_name;
    }

    public void setM_client_city_name(String m_client_city_name) {
        this.m_client_city_name = m_client_city_name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNear_checked() {
        return this.near_checked;
    }

    /**
     * Accepts any int. The class fixes a meaning only for 0, so other code decides which nonzero
     * value marks a checked entry.
     */
    public void setNear_checked(int near_checked) {
        this.near_checked = near_checked;
    }

    public String getStreet_id() {
        return this.street_id;
    }

    public void setStreet_id(String street_id) {
        this.street_id = street_id;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
