/*
 * Receives each parsed ResultEntity, or an error signal through onSumError.
 */
package com.velmero.interfaces;

import com.velmero.httplib.entity.ResultEntity;

public interface IParseListener {
    void onResult(ResultEntity result);

    void onSumError();
}
