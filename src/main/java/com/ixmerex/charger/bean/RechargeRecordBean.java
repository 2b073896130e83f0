/*
 * Holds one recharge entry as strings: pay type, amount, order number, creation time, state, the
 * resulting balance, recharge type and cuid. It is Serializable so it can be passed whole between
 * components. rechargeType and cuid start as empty strings, so their getters never return null
 * unless null is set. The remaining fields start as null.
 */
package com.ixmerex.charger.bean;

import java.io.Serializable;

public class RechargeRecordBean implements Serializable{
    private String payType;
    private String payMoney;
    private String orderNum;
    private String createTime;
    private String state;
    private String userBalance;
    /**
     * Starts as an empty string so callers can compare it without a null check while it is unset.
     */
    private String rechargeType="";
    private String cuid="";

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getCuid() {
        return cuid;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getState() {
        return state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Prints only pay type, amount, order number, creation time and state. userBalance,
     * rechargeType and cuid are left out.
     */
    @Override
    public String toString() {
        return "RechargeRecordBean{" +
                "payType='" + payType + '\'' +
                ", payMoney='" + payMoney + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", createTime='" + createTime + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
