/*
 * Builds the request that starts a direct connection. Its 8-byte body holds the initiator id and
 * the target id, each parsed from a decimal string when parse runs, so the frame is 19 bytes. The
 * type defaults to the request code, and setType can switch it, for example to the response code.
 */
package com.velmero.httplib.entity;

import com.blankj.utilcode.util.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @describe：直连发起 发起人  反向 目标人
 */
public class DirectlyEntity extends BaseSendEntity {
    private String userId;
    private String targetId;
    private short type=TYPE_DIRECTLY_REQUEST;

    public void setType(short type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public DirectlyEntity setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getTargetId() {
        return targetId;
    }

    public DirectlyEntity setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    @Override
    public short getType() {
        return type;
    }

    @Override
    protected ByteBuffer getBody() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);

        // Logs both ids at error level every time a frame is built.
        LogUtils.e("直连发起人",userId,"接收人",targetId);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id.
        byteBuffer.putInt(Integer.parseInt(userId));
        byteBuffer.putInt(Integer.parseInt(targetId));
        return byteBuffer;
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
