/*
 * Holds a push notice with upper-case field names: action id, description, user id, an integer RID
 * and a title. Each field has a plain getter and setter. The setters for the S_ fields take
 * parameters that differ only in case, so they assign through this.
 */
package com.ixmerex.charger.bean;

public class PushNoticeBean {
    private String ACTIONID;
    private String S_DESCRIPTION;
    private String UID;
    /**
     * Being an int, RID reads 0 when never set, rather than null. toString prints it unquoted.
     */
    private int RID;
    private String S_TITLE;

    public String getACTIONID() {
        return ACTIONID;
    }

    public void setACTIONID(String ACTIONID) {
        this.ACTIONID = ACTIONID;
    }

    public String getS_DESCRIPTION() {
        return S_DESCRIPTION;
    }

    public void setS_DESCRIPTION(String s_DESCRIPTION) {
        this.S_DESCRIPTION = s_DESCRIPTION;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public int getRID() {
        return RID;
    }

    public void setRID(int RID) {
        this.RID = RID;
    }

    public String getS_TITLE() {
        return S_TITLE;
    }

    public void setS_TITLE(String s_TITLE) {
        this.S_TITLE = s_TITLE;
    }

    @Override
    public String toString() {
        return "PushNoticeBean{" +
                "ACTIONID='" + ACTIONID + '\'' +
                ", S_DESCRIPTION='" + S_DESCRIPTION + '\'' +
                ", UID='" + UID + '\'' +
                ", RID=" + RID +
                ", S_TITLE='" + S_TITLE + '\'' +
                '}';
    }
}
