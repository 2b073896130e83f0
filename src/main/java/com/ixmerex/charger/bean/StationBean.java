package com.ixmerex.charger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Body of userSearchStation: the total number of matching stations and one page of them.
 */
public class StationBean {
    private String total;
    private List<ResDataBean> resData;

    public String getTotal() {
        return total;
    }

    public List<ResDataBean> getResData() {
        return resData;
    }

    /**
     * One station. Serializable, as it is passed to LocationMapActivity as the extra "user".
     */
    public static class ResDataBean implements Serializable {
        private String stationId;
        /** "1" when the station is one of the user's favourites. */
        private String isCommon;
        private String stationName;
        /** Metres from the coordinates of the search. */
        private String distance;
        private String stationAddress;
        private String plugTotal;
        private String plugAvailable;
        /** "1" fast charging station. */
        private String type;
        /** Latitude (bd09ll). */
        private String stationCoordinateX;
        /** Longitude (bd09ll). */
        private String stationCoordinateY;

        public String getStationId() {
            return stationId;
        }

        public String getIsCommon() {
            return isCommon;
        }

        public void setIsCommon(String isCommon) {
            this.isCommon = isCommon;
        }

        public String getStationName() {
            return stationName;
        }

        public String getDistance() {
            return distance;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public String getPlugTotal() {
            return plugTotal;
        }

        public String getPlugAvailable() {
            return plugAvailable;
        }

        public String getType() {
            return type;
        }

        public String getStationCoordinateX() {
            return stationCoordinateX;
        }

        public String getStationCoordinateY() {
            return stationCoordinateY;
        }
    }
}
