// Stand-in for the AndBase library's AbHttpQueue, written from this app's calls
// (ShopHomeActivity, AbPullToRefreshGridView); AndBase is not served by any registry.
// One worker thread takes the items in order, runs callback.get() on itself, then posts
// callback.update() to the main looper.
package com.ab.net;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class AbHttpQueue extends Thread {

    private static AbHttpQueue instance;

    private final LinkedList<AbHttpItem> items = new LinkedList<AbHttpItem>();

    public static synchronized AbHttpQueue getInstance() {
        if (instance == null) {
            instance = new AbHttpQueue();
            instance.setDaemon(true);
            instance.start();
        }
        return instance;
    }

    /** Drops the items still waiting, then queues this one. */
    public synchronized void downloadBeforeClean(AbHttpItem item) {
        items.clear();
        items.add(item);
        notify();
    }

    @Override
    public void run() {
        while (true) {
            final AbHttpItem item;
            synchronized (this) {
                while (items.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                item = items.removeFirst();
            }
            item.callback.get();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    item.callback.update();
                }
            });
        }
    }
}
