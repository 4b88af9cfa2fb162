package com.app.common;

import android.os.AsyncTask;

/**
 * Background work on the thread pool; the result or the thrown exception comes back to onResult
 * or onFailure on the main thread.
 */
public abstract class AsyncTaskBase {

    private final Worker worker = new Worker();

    protected abstract Object doInBackground(Object... args) throws Exception;

    protected void onProgressUpdate(Object[] progress) {
    }

    protected void onResult(Object result) {
    }

    protected void onFailure(Throwable error) {
    }

    /** Starts the work; returns this task. */
    public final AsyncTaskBase start(Object... args) {
        worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        return this;
    }

    /** Sends progress to onProgressUpdate on the main thread. */
    protected final void publish(Object[] progress) {
        worker.publish(progress);
    }

    private final class Worker extends AsyncTask<Object, Object, Object> {
        private Throwable error;

        @Override
        protected Object doInBackground(Object... args) {
            try {
                return AsyncTaskBase.this.doInBackground(args);
            } catch (Throwable t) {
                error = t;
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Object... progress) {
            AsyncTaskBase.this.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Object result) {
            if (error != null) {
                onFailure(error);
            } else {
                onResult(result);
            }
        }

        void publish(Object[] progress) {
            publishProgress(progress);
        }
    }
}
