package com.app.common;

/**
 * Result of an asynchronous call, delivered on the main thread.
 */
public interface Callback {
    void onSuccess(Object result);

    void onError(Throwable error);
}
