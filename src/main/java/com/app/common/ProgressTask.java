package com.app.common;

/**
 * A loader that reports its progress to onProgressUpdate on the main thread.
 */
public abstract class ProgressTask extends AsyncLoaderBase {
    protected ProgressTask(Callback callback) {
        super(callback);
    }

    public final void reportProgress(Integer[] progress) {
        publish(progress);
    }
}
