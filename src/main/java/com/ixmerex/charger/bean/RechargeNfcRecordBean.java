package com.ixmerex.charger.bean;

import java.io.Serializable;

/**
 * 卡片（NFC）充值记录，由 userRechargeCardRecord 返回（Gson 解析）。
 * state: 0 写卡成功，1 写卡失败；type: "0" 支付宝，"1" 微信；createTime: 毫秒时间戳文本。
 */
public class RechargeNfcRecordBean implements Serializable {
    private String cardNo;
    private int state;
    private double money;
    private int count;
    private String surplusCount;
    private String type;
    private String orderNum;
    private String createTime;

    public String getCardNo() {
        return cardNo;
    }

    public int getState() {
        return state;
    }

    public double getMoney() {
        return money;
    }

    public int getCount() {
        return count;
    }

    public String getSurplusCount() {
        return surplusCount;
    }

    public String getType() {
        return type;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "RechargeNfcRecordBean{cardNo=" + cardNo + ", state=" + state + ", money=" + money
                + ", count=" + count + ", surplusCount=" + surplusCount + ", type=" + type
                + ", orderNum=" + orderNum + ", createTime=" + createTime + "}";
    }
}
