package com.app.common;

/**
 * Result of an image request; onStart comes first, on the main thread.
 */
public interface ImageCallback extends Callback {
    void onStart();
}
