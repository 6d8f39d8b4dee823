/*
 * Helpers for Robolectric tests: pumping the main looper until a condition holds, clicking a view
 * by its text, and a callback that records a network answer.
 */
package com.braririo.framework;

import android.os.Looper;
import android.view.View;

import com.braririo.framework.network.NetworkCallback;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class TestHelper {

    /**
     * Runs the main looper until the condition holds: answers from other threads are posted to it.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds with a 25 ms sleep in each, about 5 s of waiting in all, before the
        // test fails.
        for (int i = 0; i < 200; i++) {
            // Runs whatever other threads have posted to the main looper, then checks the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }

    /**
     * Clicks the view that shows the string (the camera stand-in's buttons have words on them).
     */
    public static void clickText(View root, int text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, root.getResources().getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match only; with no match, get(0) throws.
        views.get(0).performClick();
    }

    /**
     * A NetworkCallback that records what it got.
     */
    public static class Result<T> implements NetworkCallback<T> {
        /**
         * A count of one releases await on the first answer, whether success or failure.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        public T data;
        /**
         * MIN_VALUE marks that no answer has come yet, which is distinct from 0 for success and
         * from any failure code.
         */
        public int code = Integer.MIN_VALUE;
        public String message;
        public Object error;

        @Override
        public void onSuccess(T t) {
            data = t;
            code = 0;
            done.countDown();
        }

        @Override
        public void onFail(int code, String message, Object e) {
            this.code = code;
            this.message = message;
            this.error = e;
            done.countDown();
        }

        public Result<T> await() throws InterruptedException {
            // Fails with "no answer" when neither callback arrives within 10 s.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
