/*
 * Event value describing a speech or media command. It holds a required type code, optional sender
 * and receiver names, a WaitOrRunningBean, a current and destination channel pair, a MessageEntity
 * with its own type code, mute and can-speak switches, and a role byte. Every setter returns the
 * instance, so callers build one action in a single chain that starts from the constructor. Both
 * channel getters turn null into an empty string. The channel pair is only written together, by
 * setDestinationChannel.
 */
package com.dorsavia.sevenword.entity.event;

import com.dorsavia.sevenword.db.MessageEntity;
import com.dorsavia.sevenword.entity.WaitOrRunningBean;

public class MSAction {
    public static final int TYPE_REQUEST_SPEAK = 0;
    public static final int TYPE_STOP_SPEAK = 1;
    public static final int TYPE_CHANGE_CHANNEL = 2;
    public static final int TYPE_CHANGE_PEOPLE_COUNT = 3;
    public static final int TYPE_LOG_OUT = 3;
    public static final int TYPE_START_RECORD = 4;
    public static final int TYPE_MUTE_PLAY = 5;
    public static final int TYPE_CHECK_LIVE = 6;
    public static final int TYPE_SEND_MEDIA = 7;
    public static final int TYPE_OPEN_SHOW_NAME = 8;
    public static final int TYPE_UPDATE_IMG = 9;
    public static final int TYPE_REFRESH_CUSTOM = 10;
    public static final int TYPE_DIMISS_HOMEPARENT = 15;
    public static final int TYPE_CHANGE_PAGE = 17;
    public static final int TYPE_NO_PLAY_MESSAGE = 18;
    public static final int TYPE_SPEAK_MESSAGE = 19;
    public static final int TYPE_DIRECTLY_REQUEST = 12;
    public static final int TYPE_DIRECTLY_END_REQUEST = 13;
    public static final int TYPE_STOP_RECORD_AND_GENERATEFILE = 14;
    private String fromUser;
    private String receiverUser;
    private int mType;
    private WaitOrRunningBean bean;
    private String mCurrentChannel;
    private String mDestinationChannel;
    private MessageEntity messageEntity;
    /**
     * Separate from mType: this code belongs to the attached MessageEntity rather than to the
     * action itself, and it stays 0 unless set.
     */
    private int messageEntityType;
    private boolean isMute;
    private boolean isCanSpeak;
    /**
     * Starts at 0 and changes only through setRole.
     */
    private byte role = 0;

    /**
     * The type is the only constructor argument, so every instance starts with a code; setType can
     * still replace it later.
     */
    public MSAction(int type) {
        this.mType = type;
    }

    public int getMessageEntityType() {
        return messageEntityType;
    }

    public MSAction setMessageEntityType(int messageEntityType) {
        this.messageEntityType = messageEntityType;
        return this;
    }

    public MessageEntity getMessageEntity() {
        return messageEntity;
    }

    public MSAction setMessageEntity(MessageEntity messageEntity) {
        this.messageEntity = messageEntity;
        return this;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getReceiverUser() {
        return receiverUser;
    }

    public MSAction setFromUser(String fromUser) {
        this.fromUser = fromUser;
        return this;
    }

    public MSAction setReceiverUser(String receiverUser) {
        this.receiverUser = receiverUser;
        return this;
    }

    public WaitOrRunningBean getBean() {
        return bean;
    }

    public MSAction setBean(WaitOrRunningBean bean) {
        this.bean = bean;
        return this;
    }

    public int getType() {
        return mType;
    }

    public MSAction setType(int type) {
        this.mType = type;
        return this;
    }

    public String getDestinationChannel() {
        // Maps null to an empty string so callers can compare or concatenate without a null check;
        // an action whose setDestinationChannel was never called returns "" here.
        return mDestinationChannel == null ? "" : mDestinationChannel;
    }

    public String getCurrentChannel() {
        return mCurrentChannel == null ? "" : mCurrentChannel;
    }

    /**
     * Despite the name, this sets both channels at once. Passing null for either one is accepted,
     * because the getters turn null into "".
     */
    public MSAction setDestinationChannel(String curChannel, String desChannel) {
        this.mCurrentChannel = curChannel;
        this.mDestinationChannel = desChannel;
        return this;
    }

    public MSAction setDestinationChannel(int curChannel, int desChannel) {
        // Converts each int to its decimal string by concatenation; for example, (3, 7) stores "3"
        // as the current channel and "7" as the destination.
        return setDestinationChannel("" + curChannel, "" + desChannel);
    }

    public boolean isMute() {
        return isMute;
    }

    public MSAction setMute(boolean mute) {
        isMute = mute;
        return this;
    }

    public boolean isCanSpeak() {
        return isCanSpeak;
    }

    public MSAction setCanSpeak(boolean canSpeak) {
        isCanSpeak = canSpeak;
        return this;
    }

    public byte getRole() {
        return role;
    }

    public MSAction setRole(byte role) {
        this.role = role;
        return this;
    }
}
