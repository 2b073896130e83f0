/*
 * Holds one charging session as strings: start and end time, cost, station, plug, the user's
 * balance, rate, power and type. It is Serializable, so it can be passed whole between components.
 * rate and power start at "0", so their getters return "0" rather than null when nothing was set.
 * The other fields start as null.
 */
package com.ixmerex.charger.bean;

import java.io.Serializable;

public class ChargerRecordBean implements Serializable{
    private String startTime;
    private String endTime;
    private String costMoney;
    /**
     * stationId and plugId have getters but no setters in this class, so the setters here never
     * fill them.
     */
    private String stationId;
    private String stationName;
    private String stationAddress;
    private String plugId;
    private String plugNum;
    private String userBalance;
    /**
     * Defaults to "0" so that code reading it gets a value even when the source left it out.
     */
    private String rate="0";
    private String power="0";
    private String type;
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public void setCostMoney(String costMoney) {
        this.costMoney = costMoney;
    }
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }
    public void setPlugNum(String plugNum) {
        this.plugNum = plugNum;
    }
    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getUserBalance() {
        return userBalance;
    }
    public String getStartTime() {
        return startTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public String getCostMoney() {
        return costMoney;
    }
    public String getStationName() {
        return stationName;
    }
    public String getStationId() {
        return stationId;
    }
    public String getStationAddress() {
        return stationAddress;
    }
    public String getPlugId() {
        return plugId;
    }
    public String getPlugNum() {
        return plugNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints only the times, cost, station and plug fields. userBalance, rate, power and type are
     * left out.
     */
    @Override
    public String toString() {
        return "ChargerRecordBean{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", costMoney='" + costMoney + '\'' +
                ", stationId='" + stationId + '\'' +
                ", stationName='" + stationName + '\'' +
                ", stationAddress='" + stationAddress + '\'' +
                ", plugId='" + plugId + '\'' +
                ", plugNum='" + plugNum + '\'' +
                '}';
    }
}
