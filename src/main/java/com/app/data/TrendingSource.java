/*
 * Media info that can also produce its paired video and post.
 */
package com.app.data;

public interface TrendingSource extends MediaInfo {
    VideoPost getVideoPost();
}
