/*
 * Runs an IdleCallback once the main thread's message queue goes idle, through two paths that
 * cancel each other. addIdleCallback registers the callback as a MessageQueue idle handler and
 * also starts an IdleWatcher that polls every 100 ms. When the watcher sees idleness, it
 * unregisters the handler and calls queueIdle itself. When the handler fires first, queueIdle
 * removes the watcher's pending check.
 */
package us.renbenix.april.appbase.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Field;

import us.renbenix.common.log.Logger;

/**
 * 用于监听MainQueue是否空闲
 */
public class MainQueue {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addIdleCallback(final IdleCallback idleCallback) {
        MessageQueue mainQueue = Looper.getMainLooper().getQueue();
        mainQueue.addIdleHandler(idleCallback);

        // 当mainQueue的message一直都在处理中时，就不会进入queueIdle
        new IdleWatcher().watchIdle(idleCallback);
    }

    public static class IdleWatcher {

        public void watchIdle(final IdleCallback idleCallback) {
            final Runnable check = new Runnable() {
                @Override
                public void run() {
                    // The same Runnable is reposted, so the reference saved through
                    // setPendingCheck stays valid for removeCallbacks.
                    if (isMainQueueIdle()) {
                        Logger.log("MainQueue :watchIdle: idle");
                        MessageQueue mainQueue = Looper.getMainLooper().getQueue();
                        mainQueue.removeIdleHandler(idleCallback);
                        idleCallback.queueIdle();
                    } else {
                        Logger.log("MainQueue :watchIdle: working");
                        mainHandler.postDelayed(this, 100);
                    }
                }
            };
            idleCallback.setPendingCheck(check);
            mainHandler.postDelayed(check, 100);
        }

        /**
         * Reads the head of the queue through the private mMessages field while holding the
         * queue's monitor. No head, or a head scheduled later than now, counts as idle; any
         * reflection failure counts as busy, so polling goes on.
         */
        private static boolean isMainQueueIdle() {
            MessageQueue msgQueue = Looper.getMainLooper().getQueue();
            synchronized (msgQueue) {
                long when = SystemClock.uptimeMillis();
                Message message;
                try {
                    Field field = MessageQueue.class.getDeclaredField("mMessages");
                    field.setAccessible(true);
                    message = (Message) field.get(msgQueue);
                    if (message == null) {
                        return true;
                    }
                    long msgWhen = message.getWhen();
                    return when < msgWhen;
                } catch (Exception e) {
                }
            }

            return false;
        }
    }

    public static abstract class IdleCallback implements MessageQueue.IdleHandler {

        private Runnable pendingCheck;

        public void setPendingCheck(Runnable pendingCheck) {
            this.pendingCheck = pendingCheck;
        }

        /**
         * The onIdle return value goes back to the queue, so true keeps the handler registered and
         * false removes it.
         */
        @Override
        public boolean queueIdle() {
            if (pendingCheck != null) {
                mainHandler.removeCallbacks(pendingCheck);
            }
            return onIdle();
        }

        protected abstract boolean onIdle();
    }
}
