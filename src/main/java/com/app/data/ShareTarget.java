package com.app.data;

import android.graphics.Bitmap;

import com.app.common.Callback;

/**
 * A sharing destination with an enabled flag and several share variants.
 */
public interface ShareTarget {
    boolean isEnabled();

    boolean postLink(String str, Callback callback);

    boolean share(Callback callback);

    boolean shareTitled(String str, String str2, Callback callback);

    boolean shareUrl(String str, Callback callback);

    boolean shareWithImage(String str, String str2, String str3, String str4, String str5, Bitmap bitmap, Callback callback);
}
