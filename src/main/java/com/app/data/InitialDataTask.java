/*
 * Progress task that performs the blocking login in the background. It passes itself so login can
 * report progress from 0 to 100, and the resulting session is its result.
 */
package com.app.data;

import com.app.common.Callback;
import com.app.common.ProgressTask;

final class InitialDataTask extends ProgressTask {
    private AppSession owner;
    private android.support.v7.app.d dialog;

    InitialDataTask(final Callback callback, final AppSession owner, final android.support.v7.app.d dialog) {
        super(callback);
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(final Object[] args) {
        return AppSession.login(this);
    }

    @Override
    protected final void onProgressUpdate(final Object[] progress) {
        if (dialog != null) {
            // progress is not shown on the dialog
        }
    }
}
