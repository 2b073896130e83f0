package com.ixmerex.charger.bean;

/**
 * One row of the scanner's recent-charge card: type "0" a plug to charge at again (plugNum),
 * type "1" a running fast charge (startTime).
 */
public class PopWindowRecord {
    private String type;
    private String startTime;
    private String plugNum;

    public PopWindowRecord(String type, String plugNum) {
        this.type = type;
        this.plugNum = plugNum;
    }

    public PopWindowRecord(String type, String startTime, String plugNum) {
        this.type = type;
        this.startTime = startTime;
        this.plugNum = plugNum;
    }

    public String getType() {
        return type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPlugNum() {
        return plugNum;
    }
}
