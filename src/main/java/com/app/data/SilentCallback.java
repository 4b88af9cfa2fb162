/*
 * Callback that ignores both success and error; used when zeroing the home screen badge.
 */
package com.app.data;

import com.app.common.Callback;

final class SilentCallback implements Callback {
    @Override
    public final void onSuccess(final Object result) {
    }

    @Override
    public final void onError(final Throwable e) {
    }
}
