package com.app.common;

/**
 * Told when an item's content changes.
 */
public interface ItemObserver {
    void onItemChanged(Object item);
}
