// Stand-in for the iFlytek speech SDK's RecognizerResult, written from this app's calls; the SDK
// is not served by any registry.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    /** resultString is the dictation (IAT) JSON that JsonNetParse.parseIatResult reads. */
    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
