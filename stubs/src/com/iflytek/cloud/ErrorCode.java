/*
 * Stand-in for the iFlytek MSC SDK's ErrorCode: the result codes the stand-in synthesizer returns.
 */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    /** startSpeaking was called on a destroyed synthesizer. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21003;
}
