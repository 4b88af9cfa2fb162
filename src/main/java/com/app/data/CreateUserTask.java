/*
 * Loader task whose background body calls createUser on the given settings object, so the new
 * user's SessionLoader, or null, is its result. ApiException propagates out.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.net.ApiException;

final class CreateUserTask extends AsyncLoaderBase {
    private AppSettings api;

    CreateUserTask(final Callback callback, final AppSettings api) {
        super(callback);
        this.api = api;
    }

    @Override
    protected final Object doInBackground(final Object[] args) throws ApiException {
        return api.createUser();
    }
}
