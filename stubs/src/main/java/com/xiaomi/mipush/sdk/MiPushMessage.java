// Stand-in for the Xiaomi push SDK's MiPushMessage: one message the push service hands to the
// app's PushMessageReceiver (content, topic, alias, pass-through or not).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private String topic;
    private String alias;
    /** 1: pass-through message (handed to the app, no notification); 0: notification message. */
    private int passThrough;
    /** true when the user clicked the notification this message was shown as. */
    private boolean notified;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTopic() { return topic; }
    public String getAlias() { return alias; }
    public int getPassThrough() { return passThrough; }
    public boolean isNotified() { return notified; }

    @Override
    public String toString() {
        return "passThrough={" + passThrough + "},alias={" + alias + "},topic={" + topic
                + "},content={" + content + "},isNotified={" + notified + "}";
    }
}
