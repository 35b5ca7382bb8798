/*
 * Stand-in for the Baidu Location SDK's Address: the address parts of a fix (BDLocation.getAddress()).
 */
package com.baidu.location;

public class Address {

    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String address;

    public Address(String province, String city, String district, String street, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = address;
    }
}
