/* Stand-in for vivo push (com.vivo.push.model), which no registry serves. */
package com.vivo.push.model;

/** A clicked vivo notification. */
public class UPSNotificationMessage {

    private String title;
    private String content;
    private String skipContent;

    public UPSNotificationMessage(String title, String content, String skipContent) {
        this.title = title;
        this.content = content;
        this.skipContent = skipContent;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title=" + title + ", content=" + content + ", skipContent=" + skipContent + "}";
    }
}
