// Stand-in for the iFlytek speech SDK's SpeechRecognizer, written from this app's calls
// (WriteVoice); the SDK is not served by any registry. It cannot hear: the text to "recognise" is
// given beforehand with setNextResult(String), by a test or by whoever tries the app, and is used
// once by the next recognition, here or in RecognizerDialog. Without it the listener gets a
// SpeechError with ErrorCode.ERROR_NO_MATCH. Callbacks are posted to the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;

public class SpeechRecognizer {

    private static String nextResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<String, String>();

    /** Sets the text the next recognition returns; null means nothing will be recognised. */
    public static synchronized void setNextResult(String text) {
        nextResult = text;
    }

    /**
     * Takes the text set with setNextResult as one final IAT result, or returns null when none was
     * set. Used by this class and by RecognizerDialog.
     */
    public static synchronized RecognizerResult takeNextResult() {
        if (nextResult == null) {
            return null;
        }
        String json = "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"w\":"
                + JSONObject.quote(nextResult) + ",\"sc\":0}]}]}";
        nextResult = null;
        return new RecognizerResult(json);
    }

    /** The error a recognition gives when no text was set. */
    public static SpeechError noMatchError() {
        return new SpeechError(ErrorCode.ERROR_NO_MATCH, "没有匹配的识别结果");
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(ErrorCode.SUCCESS);
            }
        });
        return recognizer;
    }

    /**
     * The value is stored and never read, so language, accent, VAD and audio-path keys change
     * nothing in this stub, whereas the SDK applies them to the recognition.
     */
    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Starts a recognition; the listener hears begin, end, then the result or the no-match error. */
    public int startListening(final RecognizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RecognizerResult result = takeNextResult();
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (result != null) {
                    listener.onResult(result, true);
                } else {
                    listener.onError(noMatchError());
                }
            }
        });
        return ErrorCode.SUCCESS;
    }
}
