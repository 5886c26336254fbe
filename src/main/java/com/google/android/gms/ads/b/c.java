/*
 * Waits, on a thread its own constructor starts, up to delayMillis on a single-count latch, then
 * calls c() on the weakly held listener; cancel() before the timeout skips the call, but an
 * interrupt still makes it.
 */
package com.google.android.gms.ads.b;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the given time and notifies the listener unless cancelled first.
 */
class c extends Thread {
    private WeakReference<a> listenerRef;
    CountDownLatch a;
    private long delayMillis;
    volatile boolean b;

    public c(a listener, long millis) {
        listenerRef = new WeakReference<a>(listener);
        delayMillis = millis;
        a = new CountDownLatch(1);
        b = false;
        start();
    }

    private void notifyListener() {
        a listener = listenerRef.get();
        if (listener != null) {
            listener.c();
            // Set only after a real call, so a() stays false when the timer was cancelled or the
            // listener was already collected.
            b = true;
        }
    }

    public boolean a() {
        return b;
    }

    public void cancel() {
        a.countDown();
    }

    @Override
    public void run() {
        try {
            if (!a.await(delayMillis, TimeUnit.MILLISECONDS)) {
                notifyListener();
            }
        } catch (InterruptedException e) {
            notifyListener();
        }
    }
}
