/*
 * Media info that adds a subtitle line to the base fields.
 */
package com.app.data;

public interface NamedMediaInfo extends MediaInfo {
    String getSubtitle();
}
