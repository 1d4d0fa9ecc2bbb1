// Stand-in for the iFlytek speech SDK's SpeechUtility, written from this app's calls; the SDK is
// not served by any registry. The app only calls createUtility once from Application.onCreate.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    /** The stand-in needs no app id or login, so this only hands back the utility object. */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
