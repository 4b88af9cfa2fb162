/*
 * Minimal contract for anything that exposes a display name.
 */
package com.app.data;

public interface NamedItem {
    String getName();
}
