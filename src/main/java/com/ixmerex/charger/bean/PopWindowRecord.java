package com.ixmerex.charger.bean;

/**
 * One row of the scanner's recent-charge card: type "0" a plug to charge at again (plumNum),
 * type "1" a running fast charge (startTime).
 */
public class PopWindowRecord {
    private String type;
    private String startTime;
    private String plumNum;

    public PopWindowRecord(String type, String plumNum) {
        this.type = type;
        this.plumNum = plumNum;
    }

    public PopWindowRecord(String type, String startTime, String plumNum) {
        this.type = type;
        this.startTime = startTime;
        this.plumNum = plumNum;
    }

    public String getType() {
        return type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPlumNum() {
        return plumNum;
    }
}
