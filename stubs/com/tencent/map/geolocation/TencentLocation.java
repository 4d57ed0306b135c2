package com.tencent.map.geolocation;

/** Stand-in for Tencent's location SDK (see TencentLocationManager): one fix with its address. */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getProvince();

    String getCity();

    String getDistrict();
}
