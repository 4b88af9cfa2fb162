package com.app.data;

import android.graphics.Bitmap;

import com.app.common.Callback;

/**
 * A sharing destination with an enabled flag and several share variants.
 */
public interface ShareTarget {
    boolean isEnabled();

    boolean postLink(String email, Callback callback);

    boolean share(Callback callback);

    boolean shareTitled(String username, String password, Callback callback);

    boolean shareUrl(String username, Callback callback);

    boolean shareWithImage(String username, String password, String firstName, String lastName, String email, Bitmap photo, Callback callback);
}
