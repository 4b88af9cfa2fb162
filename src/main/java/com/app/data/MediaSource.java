/*
 * Media entry readable from JSON, with duration, id, date, URL, name and a sized image load that
 * returns an ImageRequest handle.
 */
package com.app.data;

import java.util.Date;

import com.app.model.JsonSource;
import com.app.common.ImageCallback;
import com.app.common.ImageRequest;

public interface MediaSource extends JsonSource {
    int getDuration();

    String getId();

    Date getPublishDate();

    String getUrl();

    ImageRequest loadImage(int width, int height, ImageCallback imageCallback);

    String getName();
}
