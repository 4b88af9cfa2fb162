/*
 * Loader task whose background body calls getAppBundles on the given settings object. The callback
 * goes to the base class, and API and JSON exceptions propagate out of doInBackground.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.net.ApiException;

import org.json.JSONException;

final class AppBundlesTask extends AsyncLoaderBase {
    private AppSettings api;

    AppBundlesTask(final Callback callback, final AppSettings api) {
        super(callback);
        this.api = api;
    }

    @Override
    protected final Object doInBackground(final Object[] args) throws ApiException, JSONException {
        return api.getAppBundles();
    }
}
