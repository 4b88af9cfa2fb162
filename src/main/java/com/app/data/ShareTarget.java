package com.app.data;

import android.graphics.Bitmap;

import com.app.common.Callback;

/**
 * The account calls: sign-in, sign-out, registration, username check and password reset, and
 * whether the user is registered.
 */
public interface ShareTarget {
    boolean isRegistered();

    boolean requestPasswordResetAsync(String email, Callback callback);

    boolean signOutAsync(Callback callback);

    boolean signInAsync(String username, String password, Callback callback);

    boolean isUsernameTakenAsync(String username, Callback callback);

    boolean registerAsync(String username, String password, String firstName, String lastName, String email, Bitmap photo, Callback callback);
}
