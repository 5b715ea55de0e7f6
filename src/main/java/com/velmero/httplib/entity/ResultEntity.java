/*
 * Holds one decoded server message: a 10-byte header (length, type, time, level and version) and a
 * typed ResultData body. The ByteBuffer constructor reads the header in order and then hands the
 * same buffer to setBody, which picks the body layout by the type just read, so byte order is
 * whatever the caller set on the buffer. The fluent setters let an entity be built without a
 * buffer, but setType must come before setBody for the body to be read with the right layout.
 * getTypeString gives a display label for the type code, and getBody never returns null.
 */
package com.velmero.httplib.entity;

import com.blankj.utilcode.util.LogUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class ResultEntity {
    private short mLength;
    private short mType;
    private int mTime;
    private byte mLevelByte;
    private byte mVersionByte;
    private ResultData resultData;

    public ResultEntity() {
    }

    /**
     * Reads 2+2+4+1+1 = 10 header bytes, advancing the buffer; a buffer shorter than that makes
     * the ByteBuffer getters throw BufferUnderflowException before any body is read.
     */
    public ResultEntity(ByteBuffer buffer) {
        mLength = buffer.getShort();
        mType = buffer.getShort();
        mTime = buffer.getInt();
        mLevelByte = buffer.get();
        mVersionByte = buffer.get();
        setBody(buffer);
    }

    /**
     * Widens the stored short to int with its sign kept, so a wire length above 32767 comes back
     * negative.
     */
    public int getLength() {
        return mLength;
    }

    public int getTime() {
        return mTime;
    }

    public byte getLevelByte() {
        return mLevelByte;
    }

    public byte getVersionByte() {
        return mVersionByte;
    }

    public short getType() {
        return mType;
    }

    /**
     * Maps the type code to a fixed label; any code not listed, such as 0, 1 or 7, keeps the
     * initial label, so the label alone does not show whether a code was known.
     */
    public String getTypeString() {

        String typeString = "心跳包";
        switch (getType()) {
            case 2:
                typeString = "鉴权应答";
                break;
            case 5:
                typeString = "切换频道应答";
                break;
            case 6:
                typeString = "用户在线通知";
                break;
            case 8:
                typeString = "本机开始发言应答";
                break;
            case 10:
                typeString = "本机结束发言应答";
                break;
            case 11:
                typeString = "他人发言通知";
                break;
            case 13:
                typeString = "资讯通知";
                break;
            case 15:
                typeString = "用户等级通知";
                break;
            case 16:
                typeString = "登陆控制";
                break;
            case 17:
                typeString = "转发媒体数据";
                break;
            case 18:
                typeString = "退出私有组";
                break;
            case 19:
                typeString = "频道同步";
                break;
            case 21:
                typeString = "音频同步通知";
                break;
            case 22:
                typeString = "中断发言通知";
                break;
            case 23:
                typeString = "请求直连";
                break;
            case 24:
                typeString = "直连应答";
                break;
            case 25:
                typeString = "请求直连结束";
                break;
            case 26:
                typeString = "直连结束应答";
                break;
            case 27:
                typeString = "直连通知";
                break;
            default:
        }

        return typeString;
    }

    private ResultData getResultData() {
        return resultData;
    }

    private void setResultData(ResultData resultData) {
        this.resultData = resultData;
    }

    /**
     * When no body was parsed (nothing remained, or setBody was never called) it returns a fresh
     * empty ResultData that is not stored, so each such call gives a new object.
     */
    public ResultData getBody() {
        if (getResultData() != null) {
            return getResultData();
        }
        return new ResultData();
    }

    public ResultEntity setLength(short mLength) {
        this.mLength = mLength;
        return this;
    }


    public ResultEntity setType(short mType) {
        this.mType = mType;
        return this;
    }

    public ResultEntity setTime(int mTime) {
        this.mTime = mTime;
        return this;
    }


    public ResultEntity setLevel(byte mLevelByte) {
        this.mLevelByte = mLevelByte;
        return this;
    }


    public ResultEntity setVersion(byte mVersionByte) {
        this.mVersionByte = mVersionByte;
        return this;
    }


    /**
     * Parses only when bytes remain; otherwise any earlier body stays. Each case reads its fields
     * in wire order, and a short body throws BufferUnderflowException before setResultData runs,
     * so no partial body is stored. Types that have a label but no case here (19, 21, 23, 25, 26)
     * still get an empty ResultData.
     */
    public ResultEntity setBody(ByteBuffer buffer) {
        if (buffer.hasRemaining()) {
            ResultData resultData = new ResultData();
            switch (mType) {
                // Status short plus online-count int: 6 bytes; type 5 uses the same layout.
                case 2:
                    resultData.setStatus(buffer.getShort())
                            .setOnlinePeople(buffer.getInt());
                    break;
                case 5:
                    resultData.setStatus(buffer.getShort())
                            .setOnlinePeople(buffer.getInt());
                    break;
                // User, channel and online-count ints, then two single bytes: 14 bytes.
                case 6:
                    resultData.setUserId(buffer.getInt())
                            .setChannelId(buffer.getInt())
                            .setOnlinePeople(buffer.getInt())
                            .setOnlineStatus(buffer.get())
                            .setDeviceType(buffer.get());
                    break;
                // Status short plus an 8-byte start time: 10 bytes; type 10 reads an end time the
                // same way.
                case 8:
                    resultData.setStatus(buffer.getShort())
                            .setStartTime(buffer.getLong());
                    break;
                case 10:
                    resultData.setStatus(buffer.getShort())
                            .setEndTime(buffer.getLong());
                    break;
                // Three ints, three bytes and two longs: 31 bytes in all.
                case 11:
                    resultData.setUserId(buffer.getInt())
                            .setChannelId(buffer.getInt())
                            .setReceiverUser(buffer.getInt())
                            .setRole(buffer.get())
                            .setSpeakStatus(buffer.get())
                            .setDeviceType(buffer.get())
                            .setStartTime(buffer.getLong())
                            .setEndTime(buffer.getLong());
                    break;
                // An 8-byte prefix (two shorts and an int), then everything left is copied as
                // content, so the content ends where the buffer's limit does.
                case 13:
                    resultData.setInfoType(buffer.getShort())
                            .setInfoTo(buffer.getShort())
                            .setInfoToContent(buffer.getInt());
                    byte[] content = new byte[buffer.remaining()];
                    for (int i = 0; i < content.length; i++) {
                        content[i] = buffer.get();
                    }

                    // info type 5 carries raw bytes, the others UTF-8 text
                    if (resultData.getInfoType() == 5) {
                        resultData.setByteContent(content);
                    } else {
                        resultData.setInfoContent(new String(content, Charset.forName("UTF-8")));
                    }
                    break;
                case 15:
                    resultData.setUserId(buffer.getInt())
                            .setLevelScore(buffer.getInt())
                            .setLevel(buffer.getShort());
                    break;
                case 16:
                    // After the 2-byte status the reason length is min(remaining, 64): with 70
                    // bytes left, 64 are decoded and 6 stay unread in the buffer.
                    resultData.setControlStatus(buffer.getShort());
                    // the reason text is at most 64 bytes
                    int len = buffer.remaining();
                    if (len>64) {
                        len = 64;
                    }
                    byte[] bytes = new byte[len];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = buffer.get();
                    }
                    resultData.setControlReason(new String(bytes, Charset.forName("UTF-8")));
                    break;
                case 17:
                    // After this 12-byte prefix the buffer itself, now positioned at the media
                    // payload, is passed to setMedia.
                    int userId = buffer.getInt();
                    int mChannelId = buffer.getInt();
                    int listener = buffer.getInt();
                    resultData.setUserId(userId)
                            .setChannelId(mChannelId)
                            .setListener(listener)
                            .setMedia(buffer);
                    break;
                case 18:
                    // One byte for the exit action, then channel and user ints: 9 bytes.
                    resultData.setExitAction(buffer.get())
                            .setChannelId(buffer.getInt())
                            .setUserId(buffer.getInt());
                    break;
                case 22:
                    // Three ints then three bytes: 15 bytes.
                    resultData.setChannelId(buffer.getInt())
                            .setSpeakId(buffer.getInt())
                            .setBreakId(buffer.getInt())
                            .setSpeakType(buffer.get())
                            .setBreakType(buffer.get())
                            .setRole(buffer.get());
                    break;
                case 24:
                    // Status short, id int and start-time long: 14 bytes.
                    resultData.setDirectStatus(buffer.getShort());
                    resultData.setDirectId(buffer.getInt());
                    resultData.setStartTime(buffer.getLong());
                    break;
                case 27:
                    // A byte status, three ints and a long: 21 bytes, logged at error level before
                    // being stored.
                    byte status = buffer.get();
                    int fromUser = buffer.getInt();
                    int receiverUserId = buffer.getInt();
                    int id = buffer.getInt();
                    long startTime = buffer.getLong();
                    LogUtils.e("TYPE_DIRECTLY_NOTIFY", status, fromUser, receiverUserId, id, startTime);
                    resultData.setDirectStatus(status);
                    resultData.setFromUser(fromUser);
                    resultData.setReceiverUser(receiverUserId);
                    resultData.setDirectId(id);
                    resultData.setStartTime(startTime);
                    break;
                default:
                    break;
            }
            // Runs even when the type fell through to default, so an unparsed type still gets an
            // empty body rather than null.
            setResultData(resultData);
        }
        return this;
    }
}
