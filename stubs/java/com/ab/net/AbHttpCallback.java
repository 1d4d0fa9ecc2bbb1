// Stand-in for the AndBase library's AbHttpCallback, written from this app's calls
// (ShopHomeActivity); AndBase is not served by any registry.
package com.ab.net;

public interface AbHttpCallback {

    /** Runs on AbHttpQueue's worker thread. */
    void get();

    /** Runs on the main thread after get() has returned. */
    void update();
}
