package com.app.data;

/**
 * Kinds of bundles, read from a bundle's "topic_type".
 */
public enum BundleType {
    BUNDLE_TYPE_NORMAL,
    BUNDLE_TYPE_MAIN_CHANNELS,
    BUNDLE_TYPE_WHATS_NEW,
    BUNDLE_TYPE_YOUR_VODIO,
    BUNDLE_TYPE_ACTIVITY
}
