package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;

import com.app.common.Callback;

final class CachedImageCallback
  implements Callback
{
  private CachedImage controller;
  
  CachedImageCallback (CachedImage controller)
  {
    this.controller = controller;
  }
  
  @Override
  public final void onSuccess (Object object)
  {
    Bitmap bitmap = (Bitmap) object;
    // Cleared before delivery so a later clearBitmap followed by setListener can load again.
    this.controller.pendingCallback = null;
    this.controller.bitmap = bitmap;
    if (this.controller.listener != null)
      this.controller.listener.onBitmapLoaded (this.controller.bitmap);
  }
  
  @Override
  public final void onError (Throwable error)
  {
    // Clearing it lets the next setListener retry the load.
    this.controller.pendingCallback = null;
  }
}
