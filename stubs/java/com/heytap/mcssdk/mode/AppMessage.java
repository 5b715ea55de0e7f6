/* Stand-in for HeyTap/OPPO push (com.heytap.mcssdk.mode), which no registry serves: only the members this app calls. */
package com.heytap.mcssdk.mode;

public class AppMessage {

    private final String content;

    public AppMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "AppMessage{content=" + content + "}";
    }
}
