/*
 * Builds a change-channel request whose 9-byte body holds the old channel id, the new channel id
 * and a role byte, so parse returns a 20-byte frame.
 */
package com.velmero.httplib.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChangeChannelEntity extends BaseSendEntity {
    private int mOldChannel;
    private int mNewChannel;
    private byte mRole =0;

    @Override
    protected ByteBuffer getBody() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(9);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(mOldChannel);
        byteBuffer.putInt(mNewChannel);
        byteBuffer.put(mRole);
        return byteBuffer;
    }

    @Override
    public short getType() {
        return BaseSendEntity.TYPE_CHANGE_CHANNEL;
    }

    @Override
    protected byte getLevel() {
        return 0;
    }

    @Override
    protected byte getVersion() {
        return 0;
    }

    /**
     * Leaves the role as it was before, which is 0 unless the three-argument form has been called.
     */
    public ChangeChannelEntity changeChannel(int oldChannel, int newChannel) {
        mOldChannel = oldChannel;
        mNewChannel = newChannel;
        return this;
    }

    /**
     * Sets the role and then delegates, so one call fills all three body fields.
     */
    public ChangeChannelEntity changeChannel(byte role,int oldChannel, int newChannel) {
        mRole=role;
        return changeChannel(oldChannel, newChannel);
    }
}
