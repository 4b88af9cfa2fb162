/*
 * Completion handler for a CachedImage load. Success stores the bitmap and forwards it to the
 * current listener, if any. Both outcomes clear pendingCallback so another load can start.
 */
package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;

import com.app.common.Callback;

final class CachedImageCallback
  implements Callback
{
  private CachedImage image;
  
  CachedImageCallback (CachedImage image)
  {
    this.image = image;
  }
  
  @Override
  public final void onSuccess (Object object)
  {
    Bitmap bitmap = (Bitmap) object;
    this.image.pendingCallback = null;
    this.image.bitmap = bitmap;
    if (this.image.listener != null)
      this.image.listener.onBitmapLoaded (this.image.bitmap);
  }
  
  @Override
  public final void onError (Throwable error)
  {
    this.image.pendingCallback = null;
  }
}
