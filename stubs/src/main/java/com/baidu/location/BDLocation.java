// Stand-in for the Baidu location SDK's BDLocation: one location result as LocationClient makes
// it from the device position (Android's LocationManager), in the coordinate type of the option.
// The stand-in has no reverse geocoding, so the address fields stay empty.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one result that LocationClient fills in. Here the address, place and POI fields stay
 * empty, and getUserIndoorState and getOperators always give their unknown values.
 * getLocTypeDescription gives this stub's own texts, in which TypeServerError stands for a missing
 * location permission.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    public static final int GPS_ACCURACY_UNKNOWN = 0;
    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_MID = 2;
    public static final int GPS_ACCURACY_BAD = 3;
    public static final int USER_INDOOR_UNKNOW = -1;
    public static final int OPERATORS_TYPE_UNKONW = 0;

    int locType = TypeCriteriaException;
    String locationID;
    String time;
    double latitude;
    double longitude;
    float radius;
    float speed;
    float direction = -1;
    double altitude;
    boolean hasAltitude;
    int satelliteNumber;
    int gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;
    String countryCode;
    String country;
    String province;
    String cityCode;
    String city;
    String district;
    String street;
    String addrStr;
    String locationDescribe;
    List<Poi> poiList = new ArrayList<>();

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful";
            case TypeNetWorkLocation:
                return "network location successful";
            case TypeOffLineLocation:
                return "offline location successful";
            case TypeCriteriaException:
                return "no position available: no enabled location provider has a fix";
            case TypeNetWorkException:
                return "network exception";
            case TypeServerError:
                return "location failed: the app has no location permission";
            default:
                return "unknown";
        }
    }

    public String getLocationID() {
        return locationID;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public int getUserIndoorState() {
        return USER_INDOOR_UNKNOW;
    }

    public int getOperators() {
        return OPERATORS_TYPE_UNKONW;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
