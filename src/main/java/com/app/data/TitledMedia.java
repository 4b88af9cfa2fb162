/*
 * Media info with a name, a description and a callback-driven thumbnail load.
 */
package com.app.data;

import com.app.common.Callback;

public interface TitledMedia extends MediaInfo {
    String getDescription();

    String getName();

    boolean loadThumbnail(Callback callback);
}
