package com.app.model;

/**
 * An item backed by JSON and known by its cache key.
 */
public interface JsonSource {
    String getKey();
}
