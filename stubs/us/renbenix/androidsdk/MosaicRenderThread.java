package us.renbenix.androidsdk;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the image SDK's (libimage-sdk) mosaic GL thread. It makes a renderer in PGNativeMethod,
 * wakes the creator waiting on the lock, then runs each action set on it and wakes the caller waiting on
 * that action. After StopRenderThread() it ends with the next action.
 */
class MosaicRenderThread extends Thread {
    private final String mCacheDir;
    private final Object mLock;
    private final LinkedBlockingQueue<PGMosaicAction> mActions = new LinkedBlockingQueue<>();
    private volatile long mRendererPointer;
    private volatile boolean mStopped;

    MosaicRenderThread(String cacheDir, Context context, Object lock) {
        mCacheDir = cacheDir;
        mLock = lock;
        setDaemon(true);
    }

    @Override
    public void run() {
        synchronized (mLock) {
            mRendererPointer = PGNativeMethod.createRenderer(mCacheDir);
            mLock.notify();
        }
        while (true) {
            PGMosaicAction action;
            try {
                action = mActions.take();
            } catch (InterruptedException e) {
                return;
            }
            action.run();
            synchronized (action) {
                action.notify();
            }
            if (mStopped) {
                return;
            }
        }
    }

    long GetSdkRendererPointer() {
        return mRendererPointer;
    }

    void setAction(PGMosaicAction action) {
        mActions.add(action);
    }

    void StopRenderThread() {
        mStopped = true;
    }

    void destroyContext() {
        PGNativeMethod.destroyRenderer(mRendererPointer);
    }
}
