package com.app.common;

/**
 * Background work whose result, or thrown exception, reaches a Callback on the main thread.
 */
public abstract class AsyncLoaderBase extends AsyncTaskBase {
    private final Callback callback;

    protected AsyncLoaderBase(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onResult(Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    protected void onFailure(Throwable error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
