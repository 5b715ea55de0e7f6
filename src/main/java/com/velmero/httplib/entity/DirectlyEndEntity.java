/*
 * Builds the request that ends a direct connection, or another type chosen with setType. The ids
 * are kept as strings and only parsed to ints when parse calls getBody.
 */
package com.velmero.httplib.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DirectlyEndEntity extends BaseSendEntity {
    private String userId;
    private String targetId;
    private short type=TYPE_DIRECTLY_END_REQUEST;

    /**
     * Returns nothing, so unlike the id setters it cannot be chained.
     */
    public void setType(short type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public DirectlyEndEntity setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getTargetId() {
        return targetId;
    }

    public DirectlyEndEntity setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    @Override
    public short getType() {
        return type;
    }

    @Override
    protected ByteBuffer getBody() {
        // 12 bytes: user id, target id, then the two ids XORed; for example, 5 and 3 give 6.
        ByteBuffer byteBuffer = ByteBuffer.allocate(12);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Both ids must be decimal int strings, or Integer.parseInt throws NumberFormatException.
        byteBuffer.putInt(Integer.parseInt(userId));
        byteBuffer.putInt(Integer.parseInt(targetId));
        byteBuffer.putInt(Integer.parseInt(userId) ^ Integer.parseInt(targetId));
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
