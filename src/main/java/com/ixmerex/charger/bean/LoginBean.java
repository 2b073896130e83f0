/*
 * Carries the user record returned inside HttpResult by the password login call. It includes the
 * session token, balance, identity number, phone, name and WeChat open id, all as strings with
 * plain getters and setters. Every field starts as null until it is set or filled by
 * deserialization.
 */
package com.ixmerex.charger.bean;

public class LoginBean  {
    private String uid;
    private String opTime;
    private String balance;
    private String headicon;
    private String idnum;
    private String token;
    private String cellphone;
    private String name;
    private String wechatOpenid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpTime() {
        return opTime;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getHeadicon() {
        return headicon;
    }

    public void setHeadicon(String headicon) {
        this.headicon = headicon;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWechatOpenid() {
        return wechatOpenid;
    }

    public void setWechatOpenid(String wechatOpenid) {
        this.wechatOpenid = wechatOpenid;
    }

    /**
     * Includes every field, among them token, idnum and cellphone, so anything that logs this
     * object writes those values out.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "uid='" + uid + '\'' +
                ", opTime='" + opTime + '\'' +
                ", balance='" + balance + '\'' +
                ", headicon='" + headicon + '\'' +
                ", idnum='" + idnum + '\'' +
                ", token='" + token + '\'' +
                ", cellphone='" + cellphone + '\'' +
                ", name='" + name + '\'' +
                ", wechatOpenid='" + wechatOpenid + '\'' +
                '}';
    }
}
