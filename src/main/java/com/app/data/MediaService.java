package com.app.data;

import java.util.List;

import com.app.common.Callback;
import com.app.data.ads.AdConfig;

/**
 * Central service for playback, queue, history, downloads, feedback and watched state. Most async
 * variants take a Callback.
 */
public interface MediaService {
    AccountRef findStream(String str, AccountType accountType);

    MediaStream findMedia(ChannelInfo channelInfo);

    void reset();

    boolean isDownloaded(int i);

    boolean checkDownload(int i, Callback callback);

    boolean hasFormat(AccountType accountType);

    boolean loadFormat(AccountType accountType, Callback callback);

    boolean containsItem(LocalItem localItem);

    boolean loadMedia(ChannelInfo channelInfo, Callback callback);

    boolean seekTo(VideoSource videoSource, float position, Callback callback);

    boolean playWith(VideoSource videoSource, ChannelInfo channelInfo, Callback callback);

    boolean play(VideoSource videoSource, MediaSource mediaSource, ActivityType activityType, boolean flag);

    boolean loadAll(Callback callback);

    boolean findStreamAsync(String str, AccountType accountType, Callback callback);

    boolean postFeedback(String str, String str2, String str3, String str4, String str5);

    boolean postFeedbackAsync(String str, String str2, String str3, String str4, String str5, Callback callback);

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
