/*
 * Contract for a search group: its title, thumbnail load and search strings.
 */
package com.app.data;

import java.util.List;

import com.app.common.Callback;

public interface SearchSource {
    List getSearches();

    String getTitle();

    boolean loadThumbnail(Callback callback);
}
