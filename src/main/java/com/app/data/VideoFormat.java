package com.app.data;

/**
 * One playable format of a video: its name, its url, the same url on the fallback host (or null)
 * and its type.
 */
public final class VideoFormat {
    public final String name;
    public final String url;
    public final String fallbackUrl;
    public final String type;

    VideoFormat(String name, String url, String fallbackUrl, String type) {
        this.name = name;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
        this.type = type;
    }
}
