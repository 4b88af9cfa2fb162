/*
 * Wraps a SearchSource and passes it title, searches and thumbnail calls. It also caches the
 * bitmap from its own thumbnail load, which starts at construction. A non-null pendingCallback
 * marks a load in flight. CachedImageCallback fills bitmap and hands it to the listener set
 * through setListener.
 */
package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;

import com.app.common.Callback;
import com.app.data.SearchSource;
import com.app.vodioapp.ui.views.ImageListener;

import java.util.List;

public final class CachedImage
implements SearchSource
{

  protected Bitmap bitmap;
  ImageListener listener;
  Callback pendingCallback;
  private SearchSource source;
  
  public CachedImage (SearchSource source)
  {
    this.source = source;
    this.requestBitmap ();
  }
  
  private void requestBitmap ()
  {
    // Allows at most one load in flight and none once a bitmap is cached. After an error,
    // pendingCallback is null again, so the next setListener retries.
    if (this.pendingCallback != null || this.bitmap != null)
      return;
    this.pendingCallback = new CachedImageCallback (this);
    source.loadThumbnail (this.pendingCallback);
  }
  
  @Override
  public final String getTitle ()
  {
    return source.getTitle ();
  }
  
  public final void setListener (ImageListener listener)
  {
    this.listener = listener;
    // With a bitmap cached, the listener is called synchronously. Otherwise a load is requested if
    // none is running, and the listener hears from the callback.
    if (this.bitmap != null && this.listener != null)
      this.listener.onBitmapLoaded (this.bitmap);
    else this.requestBitmap ();
  }
  
  /**
   * Passes straight through; the result is not cached here.
   */
  @Override
  public final boolean loadThumbnail (Callback callback)
  {
    return source.loadThumbnail (callback);
  }
  
  @Override
  public final List getSearches ()
  {
    return source.getSearches ();
  }
  
  public final Bitmap getBitmap ()
  {
    return this.bitmap;
  }
  
  /**
   * The next setListener starts a fresh load.
   */
  public final void clearBitmap ()
  {
    this.listener = null;
    this.bitmap = null;
  }
}
