package com.app.data;

import java.util.List;

import com.app.common.Callback;

/**
 * A bundle of channels held by the session.
 */
public interface BundleInfo {
    String getId();

    boolean loadThumbnail(Callback callback);

    String getName();

    int getColor();

    BundleType getBundleType();

    List copyItems();

    int getPriority();
}
