/*
 * Tests that c calls its listener once after a short delay and then reports true from a(), and
 * that a cancelled c never calls it and reports false.
 */
package com.google.android.gms.ads.b;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class cTest {

    @Test
    public void firesAfterItsTimeUnlessCancelled() throws InterruptedException {
        AtomicInteger calls = new AtomicInteger();
        // The interface's one method c() takes a method reference; the int that incrementAndGet
        // returns is dropped.
        a listener = calls::incrementAndGet;

        c timer = new c(listener, 50);
        // The five-second bound keeps the test from hanging if the listener never fires.
        timer.join(5000);
        assertTrue(timer.a());
        assertEquals(1, calls.get());

        // The long delay leaves time to cancel before it could fire; the count staying at 1 shows
        // no second call.
        c cancelled = new c(listener, 5000);
        cancelled.cancel();
        cancelled.join(5000);
        assertFalse(cancelled.a());
        assertEquals(1, calls.get());
    }
}
