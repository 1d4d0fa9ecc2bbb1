// Stand-in for the iFlytek speech SDK's RecognizerListener, written from this app's calls
// (WriteVoice); the SDK is not served by any registry. All calls arrive on the main thread.
package com.iflytek.cloud;

public interface RecognizerListener {

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onVolumeChanged(int volume);

    void onEvent(int eventType, int arg1, int arg2, String msg);
}
