/*
 * Read-only accessors for a media entry's id, date, type, URLs and title.
 */
package com.app.data;

import java.util.Date;

public interface MediaInfo {
    String getId();

    Date getPublishDate();

    int getType();

    String getUrl();

    String getThumbnailUrl();

    String getTitle();
}
