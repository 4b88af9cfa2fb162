/*
 * Entry point for the app's server API. getInstance builds or reuses the session and, for an
 * activity, sets up crash reporting, deep-link and notification state. login checks the stored
 * user id, clears caches after twelve hours, posts to the login endpoint and turns the reply into
 * a RemoteSession. The synchronous request methods each send the session's shared request
 * parameters and parse a JSON body, and the *Async methods wrap them in task objects. It is also
 * the notification listener, storing push ids, badge counts and the opened message id in
 * UserSession.
 */
package com.app.data;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.app.common.Callback;
import com.app.common.ProgressTask;
import com.app.net.ApiException;
import com.app.net.ApiResponse;
import com.app.notification.NotificationListener;
import com.app.notification.NotificationsManager;
import com.app.vodioapp.ui.activities.MainActivity;
import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.facebook.Settings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields; its methods keep their state in the UserSession singleton, which the
 * constructor initialises with the context.
 */
public final class AppSession implements AppSettings, NotificationListener {
    /**
     * Shared session, set only by getInstance when called with an activity; getCachedInstance
     * returns it, or null before that.
     */
    private static AppSettings instance = null;

    /**
     * Private, so instances come only from getInstance; each construction runs UserSession.init
     * again with the given context.
     */
    private AppSession(final Context ctx) {
        UserSession.init(ctx);
    }

    /**
     * Returns the shared instance. When the context is an activity, also starts crash reporting
     * and reads the deep-linked video and the notification message id from its intent.
     *
     * @param context Activity or other context.
     * @return Shared <code>AppSettings</code> instance, or a new unshared one when called
     * without an activity before the shared one exists.
     */
    public static AppSettings getInstance(final Context context) {
        // A context that is not an Activity makes the cast throw, and the exception is swallowed,
        // so mainActivity stays null and the non-activity branch runs.
        Activity mainActivity = null;
        try {
            mainActivity = (Activity) context;
        } catch (Exception ex) {
        }

        AppSettings result;
        if (mainActivity == null) {
            // Without an activity the shared instance is reused if it exists. Otherwise a fresh
            // session is built for this call only and never stored, so each such call before the
            // first activity call creates and registers another one.
            if (instance != null) {
                NotificationsManager.register((NotificationListener) instance);
                result = instance;
            } else {
                final AppSession session = new AppSession(context);
                result = session;
                NotificationsManager.register(session);
            }
        } else {
            // The first activity call creates the shared instance. Later calls reuse it but still
            // redo the setup below against the current intent.
            if (instance == null) {
                instance = new AppSession(context);
            }

            // Crash reports are tagged with the version code, so version code 42 gives
            // "videoapp-42".
            CrittercismConfig loggerConfig = new CrittercismConfig();
            loggerConfig.setCustomVersionName("videoapp-" + String.valueOf(UserSession.getInstance().getVersionCode()));
            Crittercism.initialize(mainActivity.getApplicationContext(), context.getString(com.app.vodio.R.string.crittercism_app_id), loggerConfig);

            Intent mainIntent = mainActivity.getIntent();
            String videoIdString = null;
            final Uri data = mainIntent.getData();
            // Only the first path segment is read. With no data or no segments, null is passed on
            // as the deep-link video.
            if (data != null && !data.getPathSegments().isEmpty()) {
                videoIdString = data.getPathSegments().get(0);
                // the first path segment is the video number written in base 65 with this alphabet
                final String base65Alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_~";
                // Each character adds one base-65 digit: "1a" gives 1*65 + 10 = 75, stored as the
                // string "75". A character outside the alphabet has indexOf -1, so it subtracts
                // one in its place.
                long videoId = 0;
                for (int i = 0; i < videoIdString.length(); ++i) {
                    videoId = videoId * 65 + base65Alphabet.indexOf(videoIdString.charAt(i));
                }

                videoIdString = String.valueOf(videoId);
            }

            // This runs on every activity call, so an intent without a deep link passes null here.
            UserSession.getInstance().setDeepLinkVideo(videoIdString);
            NotificationsManager.register((NotificationListener) instance);
            final String facebookAppId = context.getString(com.app.vodio.R.string.facebook_app_id);
            // The install event is published only when the app id resource is non-empty.
            if (!TextUtils.isEmpty(facebookAppId)) {
                Settings.publishInstallAsync(context, facebookAppId);
            }

            // The extra holds a JSON string. Its message_id is copied to the session, while
            // malformed JSON or a missing field stores null over any earlier id. Without the
            // extra, the stored id is left as it was.
            final String notificationData = mainIntent.getStringExtra("notification_data");
            if (notificationData != null) {
                String messageId = null;
                try {
                    if (notificationData != null) {
                        final JSONObject json = new JSONObject(notificationData);
                        if (json.has("message_id")) {
                            messageId = json.getString("message_id");
                        }
                    }
                } catch (JSONException ex) {
                }

                UserSession.getInstance().notificationMessageId = messageId;
            }

            result = instance;
        }

        return result;
    }

    /**
     * Runs the login request on the calling thread and reports progress 0, 2, 5, 50, 80, 85, 90
     * and 100 to the optional task. It returns null when no user id is stored or the reply has no
     * JSON. A failed status throws ApiException, which SneakyThrows lets escape without a throws
     * clause.
     */
    @SneakyThrows
    public static MediaService login(final ProgressTask task) {
        RemoteSession api = null;
        if (task != null) {
            task.reportProgress(new Integer[]{0});
        }

        final String userId = UserSession.getInstance().getUserId();
        if (userId != null) {
            final Date lastLoginDate = UserSession.getInstance().getLastLogin();
            Calendar twelveHoursAgo = Calendar.getInstance();
            twelveHoursAgo.add(Calendar.HOUR_OF_DAY, -12);
            // Caches are dropped when the last login is older than twelve hours. A login at 8:00
            // checked at 21:00 gives a cutoff of 9:00, which is after 8:00, so messages,
            // promotions and the video/post cache are cleared.
            if (twelveHoursAgo.getTime().after(lastLoginDate)) {
                final UserSession staleSession = UserSession.getInstance();
                staleSession.messageCache.clear();
                staleSession.dataStore.promotions.clear();
                staleSession.videoPostsRequest.clearCache();
            }

            // The login time is updated only after the staleness check, so the check compares
            // against the previous login.
            UserSession.getInstance().updateLastLogin();

            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", userId));
            if (task != null) {
                task.reportProgress(new Integer[]{2});
            }

            final UserSession session = UserSession.getInstance();
            // Preferences are read from storage once and then kept on the session. A value such as
            // "news,sports" becomes two "p" parameters.
            if (session.userPreferences == null) {
                session.userPreferences = session.getPreference("api_user_preferences");
            }
            final String preferences = session.userPreferences;
            if (preferences != null) {
                for (final String pref : preferences.split(",")) {
                    params.add(new BasicNameValuePair("p", pref));
                }
            }

            if (task != null) {
                task.reportProgress(new Integer[]{5});
            }

            // The shared request parameters are passed as an unmodifiable view, so the client
            // cannot change the session's list through it.
            ApiResponse response = UserSession.httpClient.request(
                    "https://app.videoapp.example/user/user_login/",
                    params,
                    Collections.unmodifiableList(UserSession.getInstance().requestParams));

            if (!response.isSuccess()) {
                throw new ApiException(response.getStatus());
            }

            if (task != null) {
                task.reportProgress(new Integer[]{50});
            }

            final JSONObject data = response.getJson();
            if (data == null) {
                // no JSON content, no session is returned
            } else {
                if (task != null) {
                    task.reportProgress(new Integer[]{80});
                }

                // The boolean result is ignored, so a failure in initial data parsing does not
                // stop the login. The same JSON then feeds the activities loader and the
                // RemoteSession.
                loadInitialData(data);
                if (task != null) {
                    task.reportProgress(new Integer[]{85});
                }

                if (data.has("activities")) {
                    new ActivitiesLoader(data).start(new Void[0]);
                }

                if (task != null) {
                    task.reportProgress(new Integer[]{90});
                }

                api = new RemoteSession(data);
                if (task != null) {
                    task.reportProgress(new Integer[]{100});
                }
            }
        }

        return api;
    }

    /**
     * Returns true when the reply has no "initial_data". Otherwise it returns whether starting the
     * InitialDataLoader gave a non-null value, and any exception while starting yields false.
     */
    static boolean loadInitialData(final JSONObject json) {
        try {
            return json.has("initial_data") ? new InitialDataLoader(json).start(new Void[0]) != null : true;
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Returns null until getInstance has been called with an activity, because calls without one
     * never set the field.
     */
    public static AppSettings getCachedInstance() {
        return instance;
    }

    @Override
    public final String getUserId() {
        return UserSession.getInstance().getUserId();
    }

    /**
     * Sends the query as "q" and turns each element of the JSON array body into a SearchResults,
     * in server order; an empty array gives an empty list. A failed status and malformed JSON
     * escape as checked exceptions through SneakyThrows.
     */
    @Override
    @SneakyThrows
    public final List searchUsers(final String searchQuery) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("q", searchQuery));
        final ApiResponse response = UserSession.httpClient.request(
                "http://app.videoapp.example/user/search/",
                params,
                Collections.unmodifiableList(UserSession.getInstance().requestParams));

        if (!response.isSuccess()) {
            throw new ApiException(response.getStatus());
        }

        final JSONArray array = new JSONArray(response.getBody());
        final List<SearchResults> result = new ArrayList<SearchResults>();
        for (int i = 0; i < array.length(); ++i) {
            final JSONObject json = array.getJSONObject(i);
            final SearchResults searchResult = new SearchResults(json);
            result.add(searchResult);
        }

        return result;
    }

    @Override
    public final void onNotificationRegistered(String apid, String registrationId, boolean valid) {
        if (valid) {
            final UserSession session = UserSession.getInstance();
            session.devicePushId = apid;
            session.deviceRegistrationId = registrationId;

            final String oldApid = session.getPreference("api_device_apid");
            final String oldDeviceRegistrationId = session.getPreference("api_device_registration_id");
            // Old values are saved only when a stored id exists and differs. An unchanged id keeps
            // whatever "old" value an earlier change stored, and that value is still sent below.
            if (oldApid != null && !apid.equals(oldApid)) {
                session.savePreference("api_old_device_apid", oldApid);
            }
            if (oldDeviceRegistrationId != null && !registrationId.equals(oldDeviceRegistrationId)) {
                session.savePreference("api_old_device_registration_id", oldDeviceRegistrationId);
            }

            session.savePreference("api_device_apid", session.devicePushId);
            session.savePreference("api_device_registration_id", session.deviceRegistrationId);

            // The server gets the token only once a user id exists; without one, the ids stay in
            // preferences only.
            final String userId = session.getUserId();
            if (userId != null) {
                UserSession.updateDeviceToken(
                        userId,
                        apid,
                        registrationId,
                        session.getPreference("api_old_device_apid"),
                        session.getPreference("api_old_device_registration_id"));
            }
        }
    }

    @Override
    public final void onNotificationReceived(Map extraData) {
        try {
            final JSONObject json = new JSONObject("{}");
            for (final String key : (Set<String>) extraData.keySet()) {
                json.put(key, extraData.get(key));
            }

            String badge = null;
            try {
                if (json.has("badge")) {
                    badge = json.getString("badge");
                }
            } catch (JSONException ex) {
            }

            UserSession.getInstance().savePreference("badge_count", badge);
            final MediaService service = MainActivity.getContentService();
            if (service != null) {
                service.reset();
                service.fillMessages(new BadgeCallback());
            }
        } catch (JSONException ex) {
        }
    }

    @Override
    public final boolean startInitialDataLoad(final Callback callback) {
        android.support.v7.app.d dialog = null;
        try {
            dialog = (android.support.v7.app.d) callback;
        } catch (Exception ex) {
        }

        final InitialDataTask initTask = new InitialDataTask(callback, this, dialog);
        return initTask.start(new Void[0]) != null;
    }

    @Override
    public final boolean searchUsersAsync(final String query, final Callback callback) {
        // The query travels as the task's single argument, which SearchTask reads back as element
        // 0.
        return new SearchTask(callback, this).start(new String[]{query}) != null;
    }

    @Override
    @TargetApi(11)
    public final void onNotificationOpened(Map extraData) {
        Context context = UserSession.getInstance().context;
        final PackageManager pm = context.getPackageManager();
        final Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        MainActivity.resetForNotification();

        try {
            final JSONObject json = new JSONObject("{}");
            for (final String key : (Set<String>) extraData.keySet()) {
                json.put(key, extraData.get(key));
            }

            String messageId = null;
            try {
                if (json.has("message_id")) messageId = json.getString("message_id");
            } catch (JSONException ex) {
            }

            UserSession.getInstance().notificationMessageId = messageId;
        } catch (JSONException ex) {
        }

        context.startActivity(launchIntent);
    }

    @Override
    public final boolean createUserAsync(final Callback callback) {
        return new CreateUserTask(callback, this).start(new Void[0]) != null;
    }

    /**
     * Sends only the shared request parameters. A failed status throws ApiException, and a success
     * without a JSON body returns null instead of a SessionLoader.
     */
    @Override
    public final SessionLoader createUser() throws ApiException {
        SessionLoader result = null;
        final ApiResponse response = UserSession.httpClient.request(
                "http://app.videoapp.example/user/create_user/",
                null,
                Collections.unmodifiableList(UserSession.getInstance().requestParams));

        if (!response.isSuccess()) {
            throw new ApiException(response.getStatus());
        } else {
            final JSONObject data = response.getJson();
            if (data == null) {
                // no JSON content, no user is returned
            } else {
                result = new SessionLoader(data);
            }
        }

        return result;
    }

    @Override
    public final boolean getAppBundlesAsync(final Callback callback) {
        return new AppBundlesTask(callback, this).start(new Void[0]) != null;
    }

    @Override
    public final List<TopicBundleData> getPresetChannelSubCategories() throws ApiException, JSONException {
        List<TopicBundleData> result = null;
        final ApiResponse response = UserSession.httpClient.request(
                "http://app.videoapp.example/channels/get_preset_channels_sub_categories/",
                null,
                Collections.unmodifiableList(UserSession.getInstance().requestParams));

        if (response == null) {
            // no response, no bundles are returned
        } else {
            if (!response.isSuccess()) {
                throw new ApiException(response.getStatus());
            }

            final JSONArray array = new JSONArray(response.getBody());
            result = new ArrayList<TopicBundleData>();
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject json = array.getJSONObject(i);
                final TopicBundleData bundle = new TopicBundleData(json);
                result.add(bundle);
            }
        }

        return result;
    }

    @Override
    public final boolean getPresetChannelsAsync(final Callback callback) {
        return new PresetChannelsTask(callback, this).start(new Void[0]) != null;
    }

    @Override
    public final List<TopicBundleData> getAppBundles() throws ApiException, JSONException {
        List<TopicBundleData> result = null;
        final ApiResponse response = UserSession.httpClient.request(
                "http://app.videoapp.example/channels/get_app_bundles/",
                null,
                Collections.unmodifiableList(UserSession.getInstance().requestParams));

        if (response == null) {
            // no response, no bundles are returned
        } else {
            if (!response.isSuccess()) {
                throw new ApiException(response.getStatus());
            }

            final JSONArray array = new JSONArray(response.getBody());
            result = new ArrayList<TopicBundleData>();
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject json = array.getJSONObject(i);
                final TopicBundleData bundle = new TopicBundleData(json);
                result.add(bundle);
            }
        }

        return result;
    }

    @Override
    public final boolean getSearchSuggestionsAsync(final Callback callback) {
        return new SearchSuggestionsTask(callback, this).start(new Void[0]) != null;
    }

    @Override
    public final List<SearchSuggestion> getSearchSuggestions() throws ApiException, JSONException {
        final ApiResponse response = UserSession.httpClient.request(
                "http://app.videoapp.example/user/search_page",
                null,
                Collections.unmodifiableList(UserSession.getInstance().requestParams));

        if (!response.isSuccess()) {
            throw new ApiException(response.getStatus());
        }

        final JSONArray array = new JSONArray(response.getBody());
        final List<SearchSuggestion> result = new ArrayList<SearchSuggestion>();
        for (int i = 0; i < array.length(); ++i) {
            final JSONObject json = array.getJSONObject(i);
            final SearchSuggestion pick = new SearchSuggestion(json);
            result.add(pick);
        }

        return result;
    }

    @Override
    public final ShareTarget getUserService() {
        return new UserService();
    }

    @Override
    public final UserConfig getUserConfig() {
        return UserSession.getInstance().getUserId() == null ? null : new UserSettings();
    }

    @Override
    public final void refreshHomeScreen() {
        final MediaService service = MainActivity.getContentService();
        if (service != null) {
            service.zeroBadgeAsync(1, new SilentCallback());
        }
    }
}
