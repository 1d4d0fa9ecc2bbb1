// Stand-in for the iFlytek speech SDK's InitListener, written from this app's calls; the SDK is
// not served by any registry.
package com.iflytek.cloud;

public interface InitListener {

    /** Called on the main thread once the engine is ready; code is ErrorCode.SUCCESS or an error. */
    void onInit(int code);
}
