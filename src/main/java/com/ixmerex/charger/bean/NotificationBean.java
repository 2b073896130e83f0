/*
 * Holds one notification: action id, type, title, content and send time as strings. It has getters
 * only and no setters or value constructor, so the fields stay null unless something outside these
 * methods fills them, such as deserialization. It is Serializable so it can be passed whole
 * between components.
 */
package com.ixmerex.charger.bean;

import java.io.Serializable;

public class NotificationBean implements Serializable{
    private String actionId;
    private String type;
    private String title;
    private String content;
    private String sendTime;

    public String getActionId() {
        return actionId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "NotificationBean{" +
                "actionId='" + actionId + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", sendTime='" + sendTime + '\'' +
                '}';
    }
}
