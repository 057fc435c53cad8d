package us.renbenix.androidsdk;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the image SDK's (libimage-sdk) GLSurfaceView. No view or layout uses it; it only queues renderer
 * methods, as the original queues them onto its GL thread.
 */
public class PGGLSurfaceView {
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PGGLSurfaceView");
            thread.setDaemon(true);
            return thread;
        }
    });

    public PGGLSurfaceView(Context context) {
    }

    public void renderAction(final PGRendererMethod rendererMethod) {
        mGLThread.execute(new Runnable() {
            @Override
            public void run() {
                rendererMethod.rendererAction();
            }
        });
    }
}
