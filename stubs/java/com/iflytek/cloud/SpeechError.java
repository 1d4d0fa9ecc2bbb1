// Stand-in for the iFlytek speech SDK's SpeechError, written from this app's calls; the SDK is not
// served by any registry.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /** The description shown to the user, with the error code appended when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        if (withCode) {
            return getMessage() + "(错误码:" + errorCode + ")";
        }
        return getMessage();
    }
}
