package com.app.data;

import java.util.List;

import com.app.common.Callback;
import com.app.data.ads.AdConfig;

/**
 * Central service for playback, queue, history, downloads, feedback and watched state. Most async
 * variants take a Callback.
 */
public interface MediaService {
    AccountRef findStream(String token, AccountType accountType);

    MediaStream findMedia(ChannelInfo channelInfo);

    void reset();

    boolean isDownloaded(int amount);

    boolean checkDownload(int amount, Callback callback);

    boolean hasFormat(AccountType accountType);

    boolean loadFormat(AccountType accountType, Callback callback);

    boolean containsItem(LocalItem localItem);

    boolean loadMedia(ChannelInfo channelInfo, Callback callback);

    boolean seekTo(VideoSource videoSource, float position, Callback callback);

    boolean playWith(VideoSource videoSource, ChannelInfo channelInfo, Callback callback);

    boolean play(VideoSource videoSource, MediaSource mediaSource, ActivityType activityType, boolean on);

    boolean loadAll(Callback callback);

    boolean findStreamAsync(String token, AccountType accountType, Callback callback);

    boolean postFeedback(String type, String email, String description, String rate, String extra);

    boolean postFeedbackAsync(String type, String email, String description, String rate, String extra, Callback callback);

    boolean addAll(List list, Callback callback);

    boolean isConnected();

    boolean removeFrom(LocalItem localItem);

    boolean markWatched(ChannelInfo channelInfo);

    boolean syncWatched(ChannelInfo channelInfo, Callback callback);

    BundleSource getBundles();

    PersonalChannels getQueue();

    List getPlaylist();

    boolean isPlaying();

    String getCurrentTitle();

    void stop();

    List getHistory();

    MediaStream getCurrent();

    AdConfig getStatus();
}
