/*
 * Declares session operations as a flat contract in which most calls return a boolean. Several
 * come in pairs: a plain form and an Async form that also takes a Callback for its outcome.
 * Accounts, channels, badge, feedback and the removal calls all follow this pairing.
 */
package com.app.data;

import java.util.List;

import com.app.common.Callback;
import com.app.data.ads.AdConfig;

/**
 * The signed-in session's service: accounts, channels, the badge, messages, feedback and the
 * activity on videos. Most async variants take a Callback.
 */
public interface MediaService {
    /**
     * Takes a token and an account type and returns an AccountRef; addAccountAsync is the Callback
     * form of the same call.
     */
    AccountRef addAccount(String token, AccountType accountType);

    MediaStream addChannel(ChannelInfo channelInfo);

    void reset();

    boolean zeroBadge(int amount);

    boolean zeroBadgeAsync(int amount, Callback callback);

    /**
     * Removal is by account type alone, so no token is needed to drop an account.
     */
    boolean removeAccount(AccountType accountType);

    boolean removeAccountAsync(AccountType accountType, Callback callback);

    /**
     * Paired with removeActivityListener, and both are keyed by the same LocalItem.
     */
    boolean addActivityListener(LocalItem localItem);

    boolean addChannelAsync(ChannelInfo channelInfo, Callback callback);

    boolean sendWatchTime(VideoSource videoSource, float position, Callback callback);

    boolean sendToChannel(VideoSource videoSource, ChannelInfo channelInfo, Callback callback);

    boolean setActivity(VideoSource videoSource, MediaSource mediaSource, ActivityType activityType, boolean on);

    boolean fillMessages(Callback callback);

    boolean addAccountAsync(String token, AccountType accountType, Callback callback);

    boolean postFeedback(String type, String email, String description, String rate, String extra);

    boolean postFeedbackAsync(String type, String email, String description, String rate, String extra, Callback callback);

    boolean reportDiscoveredApps(List list, Callback callback);

    boolean hasMessages();

    boolean removeActivityListener(LocalItem localItem);

    /**
     * Channels are added and removed by ChannelInfo, while addChannel hands back the resulting
     * MediaStream.
     */
    boolean removeChannel(ChannelInfo channelInfo);

    boolean removeChannelAsync(ChannelInfo channelInfo, Callback callback);

    BundleSource getBundles();

    PersonalChannels getPersonalChannels();

    List getMessages();

    boolean hasUnreadMessages();

    String getApiHost();

    void clearApiHost();

    List getPromotions();

    MediaStream getDeepLinkChannel();

    AdConfig getStatus();
}
