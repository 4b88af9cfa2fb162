package com.app.data;

/**
 * A video together with the post that shared it.
 */
public final class VideoPost {
    private final VideoSource video;
    private final MediaSource post;

    public VideoPost(VideoSource video, MediaSource post) {
        this.video = video;
        this.post = post;
    }

    public final VideoSource getVideo() {
        return video;
    }

    public final MediaSource getPost() {
        return post;
    }
}
