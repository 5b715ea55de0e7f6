/*
 * Logout request with an empty body, so parse returns an 11-byte frame of type 3 that holds only
 * the header and the check byte.
 */
package com.velmero.httplib.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LogoutEntity extends BaseSendEntity {


    @Override
    protected ByteBuffer getBody() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(0);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer;
    }

    @Override
    public short getType() {
        return BaseSendEntity.TYPE_LOGOUT;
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
