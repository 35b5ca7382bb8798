/*
 * Stand-in for the iFlytek MSC SDK's SpeechError: an error code with its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    /** The description, followed by the code when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + errorCode + ")" : description;
    }
}
