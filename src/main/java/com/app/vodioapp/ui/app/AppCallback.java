package com.app.vodioapp.ui.app;

/**
 * A callback kept in VodioApplication's registry; two callbacks are the same entry when equals
 * says so.
 */
public interface AppCallback {
}
