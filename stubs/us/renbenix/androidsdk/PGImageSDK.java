package us.renbenix.androidsdk;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the image SDK's (libimage-sdk) off-screen renderer. The original checks the SDK key, loads the
 * shader bundle and runs each renderer method on its own GL thread; here each method runs, in order, on one
 * worker thread, so callers still get their result asynchronously.
 */
public class PGImageSDK {
    private final ExecutorService mRenderThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PGImageSDK");
            thread.setDaemon(true);
            return thread;
        }
    });

    public PGImageSDK(Context context, String sdkKey, byte[] shaderBytes) {
    }

    public void renderAction(final PGRendererMethod rendererMethod) {
        mRenderThread.execute(new Runnable() {
            @Override
            public void run() {
                rendererMethod.rendererAction();
            }
        });
    }

    public void destroySDK() {
        mRenderThread.shutdown();
    }
}
