/*
 * Frames outgoing messages: each subclass supplies a type code, level, version and a fixed-size
 * body, and parse wraps that body in a little-endian header and a trailing check byte. Callers set
 * up a subclass through its setters and then call parse to get the bytes to send. Every subclass
 * builds its body inside getBody, which parse calls once per frame, so all values must be set
 * before parse.
 */
package com.velmero.httplib.entity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.velmero.utils.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Type codes shared by the outgoing entities and by BodyEntity, which switches on them to decode
 * received bodies; no constant uses 14.
 */
public abstract class BaseSendEntity implements ISend {
    //控制
    public static final short TYPE_HEART = 0;
    public static final short TYPE_LOGON = 1;
    public static final short TYPE_LOGON_RESPONSE = 2;
    public static final short TYPE_LOGOUT = 3;
    public static final short TYPE_CHANGE_CHANNEL = 4;
    public static final short TYPE_CHANGE_CHANNEL_RESPONSE = 5;
    public static final short TYPE_ONLINE_NOTIFICATION = 6;
    public static final short TYPE_START_TALK = 7;
    public static final short TYPE_START_TALK_RESPONSE = 8;
    public static final short TYPE_END_TALK = 9;
    public static final short TYPE_END_TALK_RESPONSE = 10;
    public static final short TYPE_TALK_NOTIFICATION = 11;
    public static final short TYPE_MEDIA_DATA = 12;
    public static final short TYPE_INFO_NOTIFICATION = 13;
    public static final short TYPE_LEVEL_NOTIFICATION = 15;
    public static final short TYPE_LOGON_CONTROL = 16;
    public static final short TYPE_MEDIA_TRANSMIT = 17;
    public static final short TYPE_EXIT_CHANNEL = 18;
    public static final short TYPE_SYNC_CHANNEL = 19;
    public static final short TYPE_SYNC_AUDIO = 20;
    public static final short TYPE_SYNC_AUDIO_NOTIFICATION = 21;
    public static final short TYPE_TALK_BREAK = 22;
    //直连
    public static final short TYPE_DIRECTLY_REQUEST = 23;
    public static final short TYPE_DIRECTLY_RESPONSE = 24;
    public static final short TYPE_DIRECTLY_END_REQUEST = 25;
    public static final short TYPE_DIRECTLY_END_RESPONSE = 26;
    public static final short TYPE_DIRECTLY_NOTIFY = 27;




    /**
     * Only stored and returned here; parse does not read it.
     */
    private boolean canParse=true;

    public boolean canParse() {
        return canParse;
    }

    public  BaseSendEntity setCanParse(boolean canParse) {
        this.canParse = canParse;
        return this;
    }
    @Override
    public byte[] parse() {
        ByteBuffer bodyByteBuffer = getBody();
        // The header is 2 size + 2 type + 4 seconds + 1 level + 1 version = 10 bytes, plus one
        // check byte, so an empty body gives 11 and a 9-byte body gives 20. The body's whole
        // backing array is copied, so its capacity sets its length. The size is a short, so it
        // holds frames up to 32767 bytes.
        short size = (short) (bodyByteBuffer.array().length + 11);

        ByteBuffer byteBuffer = ByteBuffer.allocate(size);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort(size);
        byteBuffer.putShort(getType());
        // Current time in whole seconds, cast to a 4-byte int.
        byteBuffer.putInt((int) (TimeUtils.getNowMills() / 1000));
        byteBuffer.put(getLevel());
        byteBuffer.put(getVersion());
        byteBuffer.put(bodyByteBuffer.array());
        // The check is computed over the full frame array, whose last byte is still zero at this
        // point, and is written into that last remaining slot.
        byteBuffer.put(CommonUtils.sumCheck(byteBuffer.array()));
        LogUtils.d("parse() 数据转换", Arrays.toString(byteBuffer.array()), Arrays.toString(bodyByteBuffer.array()));

        return byteBuffer.array();
    }

    protected abstract ByteBuffer getBody();

    public abstract short getType();

    protected abstract byte getLevel();

    protected abstract byte getVersion();
}
