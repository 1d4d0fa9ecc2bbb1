// Stand-in for the iFlytek speech SDK's ErrorCode, written from this app's calls; the SDK is not
// served by any registry. The no-match value is this stand-in's own choice.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;

    /** Nothing was recognised: no text was set with SpeechRecognizer.setNextResult. */
    public static final int ERROR_NO_MATCH = 20001;
}
