/*
 * Builds the body of an outgoing talk message, type 7 by default, with version and level fixed at
 * 0. getBody writes little-endian: the media flag byte, the role byte and the receiver id int for
 * type 7, and the same without the role byte for any other type set through setType.
 */
package com.velmero.httplib.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TalkEntity extends BaseSendEntity {
    public static final byte WITH_MEDIA = 0x01;
    public static final byte WITHOUT_MEDIA = 0x00;
    private short mType = 7;
    //    媒体类别
    private byte mMediaType = 0x00;
    private byte role = 0x00;

    private int receiverUserId = 0;

    @Override
    public short getType() {
        return mType;
    }

    @Override
    protected byte getVersion() {
        return 0;
    }

    @Override
    protected byte getLevel() {
        return 0;
    }

    @Override
    protected ByteBuffer getBody() {
        ByteBuffer byteBuffer;

        if (7 == mType) {
            byteBuffer = ByteBuffer.allocate(6);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(mMediaType);
            byteBuffer.put(role);
            byteBuffer.putInt(receiverUserId);
        } else {
            byteBuffer = ByteBuffer.allocate(5);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(mMediaType);
            byteBuffer.putInt(receiverUserId);
        }
        return byteBuffer;
    }

    public TalkEntity setType(short mType) {
        this.mType = mType;
        return this;
    }

    public TalkEntity setRole(byte role) {
        this.role = role;
        return this;
    }

    public byte getRole() {
        return role;
    }

    public TalkEntity setWithMedia(boolean isWithMedia) {
        // Only WITH_MEDIA (0x01) or WITHOUT_MEDIA (0x00) can be set this way.
        this.mMediaType = isWithMedia?WITH_MEDIA:WITHOUT_MEDIA;
        return this;
    }
    public TalkEntity setReceiverUserId(int userId){
        this.receiverUserId = userId;
        return this;
    }

    @Override
    public String toString() {
        return "TalkEntity{" +
                "mType=" + mType +
                ", mMediaType=" + mMediaType +
                ", role=" + role +
                ", receiverUserId=" + receiverUserId +
                '}';
    }
}
