/*
 * Stores the loaded header bitmap on the controller and calls onHeaderChanged on every observer,
 * which can then read it through getHeaderBitmap; errors are ignored, leaving the previous header.
 */
package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;

import com.app.common.Callback;

import java.util.Iterator;

final class HeaderImageCallback implements Callback 
{
  private ChannelController controller;
  
  HeaderImageCallback(final ChannelController c) 
  {
    this.controller = c;
  }

  @Override
  public void onSuccess(final Object obj)
  {
    // The result is cast to Bitmap, so the loader must deliver one.
    Bitmap orig = (Bitmap) obj; 
    
    controller.headerBitmap = orig;

    Iterator it = controller.observers.iterator();
    
    while(it.hasNext())
    {
      ChannelObserver observer = (ChannelObserver) it.next();
      observer.onHeaderChanged();             
    }
  }

  @Override
  public void onError(final Throwable error)
  {
  }
}
