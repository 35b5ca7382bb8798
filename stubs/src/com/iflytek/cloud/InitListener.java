/*
 * Stand-in for the iFlytek MSC SDK's InitListener: told the init result code of a synthesizer
 * (ErrorCode.SUCCESS when it is ready).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
