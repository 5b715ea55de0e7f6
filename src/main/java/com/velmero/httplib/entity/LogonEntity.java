/*
 * Builds the logon request. setUserId, setChannelId, setKey, setUuid and setmCcno must all be
 * called before parse, because getBody reads every field and a null string throws
 * NullPointerException.
 */
package com.velmero.httplib.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * @describe：登录
 */
public class LogonEntity extends BaseSendEntity {
    private int mUserId;
    private int mChannelId;
    private String mKey;
    private String uuid;
    private String mCcno;

    public String getUuid() {
        return uuid;
    }

    public LogonEntity setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getmCcno() {
        return mCcno;
    }

    public LogonEntity setmCcno(String mCcno) {
        this.mCcno = mCcno;
        return this;
    }

    @Override
    protected ByteBuffer getBody() {
        // 90 bytes: 4 user id + 4 channel id + 36 key + 36 uuid + 1 fixed byte + 9 serial, so the
        // frame is 101 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(90);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(mUserId);
        byteBuffer.putInt(mChannelId);
        byte[] key = new byte[36];
        // The key is copied only when it is shorter than 36 chars; a key of 36 or more leaves the
        // field all zeros. The copy length counts chars, so a key with multi-byte characters is
        // cut at that many bytes.
        if (mKey.length() < 36) {
            int length = mKey.length();
            System.arraycopy(mKey.getBytes(), 0, key, 0, length);
        }
        byteBuffer.put(key);
        byte[] temp = uuid.getBytes();
        byte[] ccno = new byte[36];
        // The uuid is cut at 36 bytes and zero-padded when shorter.
        int tmpLength = temp.length < 36 ? temp.length : 36;
        Arrays.fill(ccno, (byte) 0);
        System.arraycopy(temp, 0, ccno, 0, tmpLength);
        byteBuffer.put(ccno);
        byteBuffer.put((byte) 1);
        //设备序列号
        byte[] ccnoTemp = new byte[9];
        Arrays.fill(ccnoTemp,(byte)0);
        byte[] ccnoSource = mCcno.getBytes();
        // The serial must encode to at most 9 bytes; a longer one throws
        // ArrayIndexOutOfBoundsException here.
        System.arraycopy(ccnoSource, 0,ccnoTemp, 0,ccnoSource.length);
        byteBuffer.put(ccnoTemp);
        return byteBuffer;
    }

    public LogonEntity setUserId(int userId) {
        mUserId = userId;
        return this;
    }

    public LogonEntity setChannelId(int channelId) {
        mChannelId = channelId;
        return this;
    }

    public LogonEntity setKey(String key) {
        mKey = key;
        return this;
    }

    @Override
    public short getType() {
        return BaseSendEntity.TYPE_LOGON;
    }

    @Override
    protected byte getLevel() {
        return 0;
    }

    @Override
    protected byte getVersion() {
        return 0;
    }
}
