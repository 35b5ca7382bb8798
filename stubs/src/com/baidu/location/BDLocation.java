/*
 * Stand-in for the Baidu Location SDK's BDLocation: one location fix (coordinates, coordinate
 * system, result type and address) as LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

    /** Result type of a satellite fix. */
    public static final int TypeGpsLocation = 61;

    private double latitude;
    private double longitude;
    private String coorType;
    private int locType;
    private String locTypeDescription;
    private Address address;

    public BDLocation() {
    }

    BDLocation(double latitude, double longitude, String coorType, int locType,
               String locTypeDescription, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
        this.locType = locType;
        this.locTypeDescription = locTypeDescription;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    /** The address parts; fields are null when the fix carries no address. */
    public Address getAddress() {
        return address != null ? address : new Address(null, null, null, null, null);
    }

    public String getAddrStr() {
        return address != null ? address.address : null;
    }
}
