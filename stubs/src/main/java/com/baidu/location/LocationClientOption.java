// Stand-in for the Baidu location SDK's LocationClientOption: the coordinate type of the results
// ("bd09ll" or "gcj02") and whether the GPS provider may be used.
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    boolean openGps = false;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
