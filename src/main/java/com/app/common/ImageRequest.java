package com.app.common;

/**
 * A pending image load; once cancelled, its callback hears nothing more.
 */
public final class ImageRequest {
    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
