/*
 * Creates threads named prefix-N, with N counting from 0, that set their own Android thread
 * priority when they start running. It plugs into any java.util.concurrent executor that takes a
 * ThreadFactory.
 */
package us.renbenix.april.module.gallery.data.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger();
    private final String namePrefix;
    private final int priority;

    public PriorityThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement keeps the numbers unique even when threads are made concurrently, for
        // example prefix-0, then prefix-1.
        Thread thread = new Thread(r, namePrefix + "-" + threadCount.getAndIncrement()) {
            @Override
            public void run() {
                // Set inside run because Process.setThreadPriority applies to the calling thread;
                // calling it in newThread would change the creating thread instead.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        };
        return thread;
    }
}
