package com.app.vodioapp.ui.app;

import android.support.v7.media.MediaRouter;

/**
 * Watches the media routes that match the cast selector.
 */
final class CastCallback extends MediaRouter.Callback {
}
