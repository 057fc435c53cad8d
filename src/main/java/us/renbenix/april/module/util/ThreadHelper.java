/*
 * A thin wrapper over Object.wait that swallows InterruptedException; calling it without holding
 * the monitor makes wait throw IllegalMonitorStateException.
 */
package us.renbenix.april.module.util;

public class ThreadHelper {

    /**
     * 在lock上等待，直到被notify；调用者须持有lock的监视器
     */
    public static void waitOn(Object lock) {
        try {
            lock.wait();
        } catch (InterruptedException e) {
            // 被中断时返回，由调用者重新检查条件
        }
    }
}
