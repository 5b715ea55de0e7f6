/* Stand-in for iFlytek MSC (com.iflytek.cloud), which no registry serves. */
package com.iflytek.cloud;

/** Engine start result: ErrorCode.SUCCESS or an error code. */
public interface InitListener {
    void onInit(int code);
}
