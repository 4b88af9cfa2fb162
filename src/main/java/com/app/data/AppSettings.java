/*
 * Several calls come in pairs: a blocking form that returns a value or throws, and an Async form
 * that takes a Callback and returns a boolean. Examples are createUser with createUserAsync and
 * getAppBundles with getAppBundlesAsync.
 */
package com.app.data;

import java.util.List;

import com.app.common.Callback;
import com.app.net.ApiException;

import org.json.JSONException;

/**
 * The app-wide account and catalogue calls; AppSession is the one implementation.
 */
public interface AppSettings {
    String getUserId();

    SessionLoader createUser() throws ApiException;

    boolean createUserAsync(Callback callback);

    /**
     * startInitialDataLoad has only the callback form.
     */
    boolean startInitialDataLoad(Callback callback);

    List searchUsers(String searchQuery);

    boolean searchUsersAsync(String query, Callback callback);

    List getAppBundles() throws ApiException, JSONException;

    boolean getAppBundlesAsync(Callback callback);

    List getPresetChannelSubCategories() throws ApiException, JSONException;

    boolean getPresetChannelsAsync(Callback callback);

    List getSearchSuggestions() throws ApiException, JSONException;

    boolean getSearchSuggestionsAsync(Callback callback);

    ShareTarget getUserService();

    UserConfig getUserConfig();

    void refreshHomeScreen();
}
