package com.app.data;

import com.app.common.Callback;

/**
 * A topic bundle as the server describes it.
 */
public interface BundleData {
    String getTopicId();

    boolean loadThumbnail(Callback callback);

    String getTopicName();

    int getColor();

    BundleType getBundleType();

    int getImageType();
}
