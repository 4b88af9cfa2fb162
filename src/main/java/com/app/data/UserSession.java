/*
 * Holds the app-wide user state as one instance, built by init and reached through getInstance,
 * which returns null until init has run. The constructor builds the static HTTP client and the
 * list of parameters sent with every server request, then the image, description, message and data
 * caches. When a user is already known, it also re-sends the device's push ids. Several setters
 * write through savePreference into the default SharedPreferences, and getUserId, getDeepLinkVideo
 * and getLastLogin reload from it while their field is still null. setUserId keeps the shared
 * request parameters in step with the current user.
 */
package com.app.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.urbanairship.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import com.app.analytics.Analytics;
import com.app.common.DescriptionCache;
import com.app.common.ImageCache;
import com.app.net.ApiClient;
import com.app.net.UserAgentApiClient;
import com.app.video.VideoPostsRequest;
import com.app.vodio.R;

/**
* General class that holds user state information
*/
final class UserSession
{
	/**
	 * Used by the requests in these classes; null until init has built the singleton.
	 */
	static ApiClient httpClient = null;
    private static SimpleDateFormat utcDateFormat = null;
    /**
     * Formats and parses the stored api_last_login text in the device's default time zone.
     */
    private static SimpleDateFormat loginDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    String userId = null;
	String devicePushId = null;
	String deviceRegistrationId=null;
	String userPreferences = null;
    String apiHost = null;
    String username = null;
    String firstName = null;
    String lastName = null;
    String photoUrl = null;
    String email = null;
	Boolean userRegistered = null;

	String facebookToken = null;
	Date lastLogin = null;  
	String youtubePlayerFlag = null;
	String fetchUrl = null;
	/**
	 * Filled by parseFetchTypes with the Integer ids from the fetch-types JSON array.
	 */
	Set fetchedTypeIds = null;
	String processUrl = null;
    String notificationMessageId = null;
    private String deepLinkVideo = null;
    /**
     * Built once in the constructor; requests receive it as a read-only view, while setUserId
     * edits it in place.
     */
    List requestParams = null;
    VideoPostsRequest videoPostsRequest = null;

	MessageCache messageCache = null;
    DataStore dataStore = null;
    LocalStore localStore = null;

    ImageCache imageCache = null;
    DescriptionCache descriptionCache = null;

    /**
     * Every preference read and write, resource lookup and package-info query goes through this
     * context.
     */
    Context context = null;

    private UserSession(Context _currentContext)
	{
        context = _currentContext;

        String currentAppName = getAppName();
        String appVersion = getAppVersion();
        String serverAppVersion = context.getString(R.string.server_side_app_version);

        // For app name "demo" and version "2.1" this gives " demo-app-2.1 (android;)", which is
        // passed to UserAgentApiClient.
        String userAgentPostfix = String.format(" %s-app-%s (android;)",
            currentAppName, appVersion);

		httpClient = new UserAgentApiClient(userAgentPostfix);
		Logger.logLevel = 2;

        // Loaded at this point because the parameter list and the push-token step below both
        // depend on it.
        userId = getUserId();

        //create standard list of request parameters for sending with json over http
        //these parameters are sent with each request to our servers
        requestParams = new ArrayList();

        // VODIO_USER_ID is added only for a known user; setUserId adds or replaces it later.
        if (userId != null)
        {
            String cookieText = "~@-@~" + userId + "~@-@~";
            requestParams.add(new BasicNameValuePair("VODIO_USER_ID", userId));
        }

        requestParams.add(new BasicNameValuePair("APP_NAME", currentAppName));
        requestParams.add(new BasicNameValuePair("URL_RDR", "1.0"));
        requestParams.add(new BasicNameValuePair("LOCALIZATION_TYPE", "en"));
        requestParams.add(new BasicNameValuePair("APP_SERVER_VERSION", serverAppVersion));

        // Must come after requestParams is filled, since the list is handed to the request here.
        videoPostsRequest = new VideoPostsRequest(context, "http://app.example/video/get_videos_posts/", requestParams);

        imageCache = new ImageCache(context, "images");
        localStore = new LocalStore(context);
        messageCache = new MessageCache(context);
        dataStore = new DataStore();

        descriptionCache = new DescriptionCache(context, "video_description");

        if (userId != null)
        {
            Analytics.setUserId(userId);

            if (devicePushId == null)
            {
                devicePushId = getPreference("api_device_apid");
            }

            if (deviceRegistrationId == null)
            {
                deviceRegistrationId = getPreference("api_device_registration_id");
            }

            // The push ids are re-sent only when both are stored; the old ids may be null and are
            // then left out of the request.
            if ((deviceRegistrationId != null) && (devicePushId != null))
            {
                String oldDeviceApid = getPreference("api_old_device_apid");
                String oldDeviceRegistrationId = getPreference("api_old_device_registration_id");

                UserSession.updateDeviceToken(userId, devicePushId, deviceRegistrationId, oldDeviceApid, oldDeviceRegistrationId);
            }
        }
    }

    /**
     * Synchronized because the one lazily created SimpleDateFormat is not thread-safe; it reads
     * "yyyy-MM-dd HH:mm:ss" text as UTC and returns null when the text does not match.
     */
    @SuppressLint("SimpleDateFormat")
    public static synchronized Date parseUtcDate(String dateString)
    {
        Date utcDate = null;

        try
        {
            if (utcDateFormat == null)
            {
                utcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            utcDate = utcDateFormat.parse(dateString);
        }
        catch (ParseException pex)
        {
            //an unparsable timestamp yields null
        }

        return utcDate;
    }

    static void init(Context context)
	{
		// Only the first call builds the session; later calls, even with another context, keep the
		// existing instance.
		if (instance == null)
		{

            instance = new UserSession(context);
		}
	}
	
	/**
	 * Starts the token upload in the background; true means only that start returned non-null, not
	 * that the server accepted the token.
	 */
	static boolean updateDeviceToken(String userId, String token, String registrationId, String oldToken, String oldRegistrationId)
	{
		//HTTP call in the back ground
		return new UpdateDeviceTokenTask(userId, token, registrationId, oldToken, oldRegistrationId).start(new Void[0]) != null;
	}

    public static String getBaseUrl()
    {
        return "https://app.example/";
    }
	static UserSession getInstance()
	{
		return instance;
	}


    private String getAppVersion()
    {
        String appVersion = null;

        try
        {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return appVersion;
    }

    final String getAppName()
    {
        String currentAppName = context.getString(R.string.app_server_name);
        // Falls back to the last segment of the package name, so "com.example.demo" gives "demo".
        if (currentAppName == null)
        {
            currentAppName = context.getPackageName();
            currentAppName = currentAppName.substring(currentAppName.lastIndexOf(".") + 1);
        }

        return currentAppName;
    }

    public final void setRegistered(boolean registered)
    {
        userRegistered = registered;
        // Unregistering removes the preference key instead of storing a value, so an absent key
        // means not registered.
        if (userRegistered)
        {
            savePreference("api_user_registered", "registered");
        }
        else
        {
            savePreference("api_user_registered", null);
        }
    }
    final boolean savePreference(String key, String value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // A null value removes the key, so later getPreference calls return null; commit writes
        // synchronously and returns whether it succeeded.
        if (value != null)
        {
            editor.putString(key, value);
        }
        else
        {
            editor.remove(key);
        }

        return editor.commit();
    }

    final int getVersionCode()
    {
        // Yields 0 when the package info cannot be read.
        int versionCode = 0;

        try
        {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return versionCode;
    }

    final String getPreference(String key)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(key, null);
    }

    public final String getProcessUrl()
    {
        // Read from preferences only while the cached value is null, so a missing preference is
        // looked up again on every call.
        if (processUrl == null)
        {
            processUrl = getPreference("api_process_url");

            fetchUrl.replace("urlrdr", "19.urlrdr");
        }

        return processUrl;
    }	public final void setUserId(String newUserId)
    {
        userId = newUserId;
        if (userId != null)
        {
            String cookieText = "~@-@~" + userId + "~@-@~";

            Analytics.setUserId(userId);
        }

        //always override VODIO_USER_ID, even if userId is null
        String paramName = "VODIO_USER_ID";

        // Looks for the existing VODIO_USER_ID entry and removes it before the new entry, possibly
        // with a null value, is appended at the end of the list.
        NameValuePair nvp = null;
        Iterator it = requestParams.iterator();
        while (it.hasNext())
        {
            nvp = (NameValuePair) it.next();
            if (nvp.getName() == paramName)
            {
                break;
            }
            nvp = null;
        }

        if (nvp != null)
        {
            requestParams.remove(nvp);
        }

        requestParams.add(new BasicNameValuePair("VODIO_USER_ID", userId));

        // A null id removes the stored api_user_id, so a later getUserId finds nothing.
        savePreference("api_user_id", userId);

        if (devicePushId == null)
        {
            devicePushId = getPreference("api_device_apid");
        }

        if (deviceRegistrationId == null)
        {
            deviceRegistrationId = getPreference("api_device_registration_id");
        }

        // As in the constructor, the push ids are re-sent for the new user only when both are
        // known.
        if ((deviceRegistrationId != null) && (devicePushId != null))
        {
            String oldDeviceApid =getPreference("api_old_device_apid");
            String oldDeviceRegistrationId = getPreference("api_old_device_registration_id");

            if ((deviceRegistrationId != null) && (devicePushId != null))
            {
                UserSession.updateDeviceToken(userId, devicePushId, deviceRegistrationId, oldDeviceApid, oldDeviceRegistrationId);
            }
        }
    }

    public final void updateLastLogin()
    {
        // Stores the current time as text in loginDateFormat's pattern, which keeps whole seconds
        // only.
        lastLogin = new Date();
        savePreference("api_last_login", loginDateFormat.format(lastLogin));
    }

    public final void setDeepLinkVideo(String videoId)
    {
        deepLinkVideo = videoId;
        savePreference("api_deep_link_video", deepLinkVideo);
    }

    public final Date getLastLogin()
    {
        Date loginTime;

        if (lastLogin != null)
        {
            loginTime = lastLogin;
        }
        else
        {
            // With nothing in memory, the stored text is parsed; a missing or unparsable value is
            // replaced by the current time and saved, so the very first call returns the current
            // time.
            String storedLogin = getPreference("api_last_login");

            if (storedLogin == null)
            {
                //have not updated date to preferences, do it now
                updateLastLogin();
            }
            else
            {
                try
                {
                    lastLogin = loginDateFormat.parse(storedLogin);
                }
                catch (ParseException px)
                {
                    updateLastLogin();
                }
            }
            loginTime = lastLogin;
        }

        return loginTime;
    }

    public final void setSecureHost(String newSecureHost)
    {
        savePreference("api_secure_host", newSecureHost);
    }

    public final String getUserId()
    {
        if (userId == null)
        {
            userId = getPreference("api_user_id");
        }

        return userId;
    }

    public final void parseFetchTypes(String ftString)
    {
        try
        {
            // The set is replaced before parsing. If reading an element fails, it keeps only the
            // ids read before the failure, so "[4,\"x\"]" leaves {4}; text that is not a JSON
            // array leaves it empty.
            fetchedTypeIds = new HashSet();
            JSONArray ft = new JSONArray(ftString);
            for (int i = 0; i < ft.length(); i++)
            {
                fetchedTypeIds.add(ft.getInt(i));
            }
        }
        catch (JSONException e)
        {
        }
    }

    public final String getDeepLinkVideo()
    {
        // A null field is reloaded from preferences on every call; setDeepLinkVideo(null) clears
        // both the field and the stored key.
        if (deepLinkVideo == null)
        {
            deepLinkVideo = getPreference("api_deep_link_video");
        }

        return deepLinkVideo;
    }

    public final void setFirstName(String newFirstName)
    {
        firstName = newFirstName;
        savePreference("api_user_firstname", firstName);
    }

    public final void setLastName(String newLastName)
    {
        lastName = newLastName;
        savePreference("api_user_lastname", newLastName);
    }

    public final String getSessionKey()
    {
        return sessionKey;
    }

    public final void setUsername(String newUsername)
    {
        username = newUsername;
        savePreference("api_user_username", username);
    }

    public final void setEmail(String newEmail)
    {
        email = newEmail;
        savePreference("api_user_email", email);
    }

    public final void setPhotoUrl(String newPhotoUrl)
    {
        photoUrl = newPhotoUrl;
        savePreference("api_user_photo_url", photoUrl);
    }

    public final void setFetchTypes(String ft)
	{
		// The raw string is saved as given, even when parsing failed.
		parseFetchTypes(ft);
		savePreference("api_fetch_types", ft);
	}

	public final void setSessionKey(String sessionKey)
	{
		this.sessionKey = sessionKey;
	}

	/**
	 * Held only in memory: setSessionKey writes no preference, so the value does not outlive the
	 * process.
	 */
	private String sessionKey;

    /**
     * The singleton assigned by init; getInstance returns it as-is.
     */
    private static UserSession instance = null;
}
