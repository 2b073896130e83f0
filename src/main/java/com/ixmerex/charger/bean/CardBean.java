package com.ixmerex.charger.bean;

import java.io.Serializable;

/**
 * 卡券：queryCoupon 返回的一条记录，由 Gson 按字段名填充。
 * type：0 代金券，1 时长卡，2 折扣卡，3 包年包月卡；startTime/endTime 为毫秒时间戳。
 */
public class CardBean implements Serializable {
    private int id;
    private int type;
    private String content;
    private String balance;
    private long startTime;
    private long endTime;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getBalance() {
        return balance;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
