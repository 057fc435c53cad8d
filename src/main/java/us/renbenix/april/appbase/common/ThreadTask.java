/*
 * Runs doInBackground on its own thread and delivers the outcome on the main thread through a
 * Handler bound to the main Looper. execute stores the params, calls onPreExecute on the caller's
 * thread, then starts the thread. A returned result reaches onPostExecute, while a thrown
 * Exception reaches onCancelled instead. As a Thread, an instance can be executed only once.
 */
package us.renbenix.april.appbase.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 基于Thread的异步任务，结果在主线程回调
 */
public abstract class ThreadTask<Params, Progress, Result> extends Thread {

    private ResultHandler handler = new ResultHandler();

    private Params[] params;

    public void execute(Params... params) {
        this.params = params;
        onPreExecute();
        start();
    }

    @Override
    public void run() {
        try {
            Message message = Message.obtain();
            message.what = ResultHandler.RESULT_SUCCESS;
            // If doInBackground throws, this message is never sent and the failure message is sent
            // in its place.
            message.obj = doInBackground(params);
            handler.sendMessage(message);
        } catch (Exception e) {
            handler.sendEmptyMessage(ResultHandler.RESULT_FAIL);
        }
    }

    protected void onPreExecute() {

    }

    protected void onPostExecute(Result result) {

    }

    protected void onCancelled() {

    }

    protected abstract Result doInBackground(final Params... params);

    private class ResultHandler extends Handler {

        private static final int RESULT_SUCCESS = 1;
        private static final int RESULT_FAIL = 2;

        public ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_SUCCESS:
                    onPostExecute((Result) msg.obj);
                    break;
                case RESULT_FAIL:
                    onCancelled();
                    break;
                default:
                    break;
            }
        }
    }
}
