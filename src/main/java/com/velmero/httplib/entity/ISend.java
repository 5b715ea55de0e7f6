/*
 * Contract for any message that can be turned into bytes to send.
 */
package com.velmero.httplib.entity;

import java.io.Serializable;

public interface ISend extends Serializable {
    byte[] parse();
}
