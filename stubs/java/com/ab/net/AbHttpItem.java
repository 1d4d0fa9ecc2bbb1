// Stand-in for the AndBase library's AbHttpItem, written from this app's calls
// (ShopHomeActivity); AndBase is not served by any registry.
package com.ab.net;

public class AbHttpItem {

    /** The work to run: get() off the UI thread, then update() on it. */
    public AbHttpCallback callback;
}
