/* Stand-in for HeyTap/OPPO push (com.heytap.mcssdk.mode), which no registry serves. */
package com.heytap.mcssdk.mode;

/** Result of a push command: its type, response code and content. */
public class CommandMessage {

    private final int command;
    private final int responseCode;
    private final String content;

    public CommandMessage(int command, int responseCode, String content) {
        this.command = command;
        this.responseCode = responseCode;
        this.content = content;
    }

    @Override
    public String toString() {
        return "CommandMessage{command=" + command + ", responseCode=" + responseCode + ", content=" + content + "}";
    }
}
