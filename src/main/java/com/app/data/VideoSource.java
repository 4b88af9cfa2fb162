package com.app.data;

import java.util.Date;
import java.util.List;

import com.app.model.JsonSource;
import com.app.common.Callback;
import com.app.common.ImageCallback;
import com.app.common.ImageRequest;

/**
 * Contract for a playable video built from JSON: metadata getters plus callback-driven actions for
 * formats, description, download and thumbnail, and saving to or removing from a LocalItem.
 * VideoItem implements it, and getVersion supplies the key used for play counts.
 */
public interface VideoSource extends JsonSource {
    boolean download(List formats, String name, Callback callback);

    boolean fetchDescription(Callback callback);

    int getDuration();

    String getOriginalId();

    int getPlayCount();

    Date getPublishTime();

    int getRibbon();

    ImageRequest loadImage(ImageCallback imageCallback);

    boolean loadFormats(Callback callback);

    boolean loadThumbnail(Callback callback);

    boolean refresh();

    boolean removeFrom(LocalItem localItem);

    boolean saveTo(LocalItem localItem);

    int getType();

    String getUrl();

    String getThumbnailUrl();

    String getTitle();

    String getVersion();
}
