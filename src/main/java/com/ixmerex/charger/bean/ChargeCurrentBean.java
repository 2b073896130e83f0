package com.ixmerex.charger.bean;

import java.util.List;

/**
 * Body of charge/isChargeRecord: resData holds the running slow charges, quickData the recent
 * fast ones.
 */
public class ChargeCurrentBean {
    private List<ResDataBean> resData;
    private List<QuickDataBean> quickData;

    public List<ResDataBean> getResData() {
        return resData;
    }

    public List<QuickDataBean> getQuickData() {
        return quickData;
    }

    @Override
    public String toString() {
        return "ChargeCurrentBean{resData=" + resData + ", quickData=" + quickData + '}';
    }

    /**
     * A running slow charge; the times are millisecond timestamps as strings.
     */
    public static class ResDataBean {
        private int rid;
        private String chargeType;
        private String appCostStandard;
        private String startTime;
        private String endTime;
        private String currentTime;
        private String plugNum;

        public int getRid() {
            return rid;
        }

        public String getChargeType() {
            return chargeType;
        }

        public String getAppCostStandard() {
            return appCostStandard;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public String getPlugNum() {
            return plugNum;
        }

        @Override
        public String toString() {
            return "ResDataBean{rid=" + rid + ", chargeType='" + chargeType + "', plugNum='" + plugNum + "'}";
        }
    }

    /**
     * A recent fast charge; start and end are millisecond timestamps.
     */
    public static class QuickDataBean {
        private long startTime;
        private long endTime;
        private String chargeType;
        private String address;
        private String userBalance;
        private String appCostStandard;
        private String costMoney;
        private String plugNum;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getChargeType() {
            return chargeType;
        }

        public String getAddress() {
            return address;
        }

        public String getUserBalance() {
            return userBalance;
        }

        public String getAppCostStandard() {
            return appCostStandard;
        }

        public String getCostMoney() {
            return costMoney;
        }

        public String getPlugNum() {
            return plugNum;
        }

        @Override
        public String toString() {
            return "QuickDataBean{startTime=" + startTime + ", endTime=" + endTime + ", plugNum='" + plugNum + "'}";
        }
    }
}
