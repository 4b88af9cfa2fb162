package com.app.data;

/**
 * Kinds of entries a channel's page holds.
 */
public enum ItemType {
    ITEM_TYPE_VIDEO_POST
}
