/*
 * Loader task that runs searchUsers on the given settings object. The query is the first element
 * of the String array passed to start.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class SearchTask extends AsyncLoaderBase {
    private AppSettings api;

    SearchTask(final Callback callback, final AppSettings api) {
        super(callback);
        this.api = api;
    }

    @Override
    protected final Object doInBackground(final Object[] args) {
        final String[] search = (String[]) args;
        return api.searchUsers(search[0]);
    }
}
