package com.app.vodioapp.ui.views;

import android.graphics.Bitmap;

/**
 * Receives a bitmap once it is loaded.
 */
public interface ImageListener
{
  void onBitmapLoaded(Bitmap bitmap);
}
