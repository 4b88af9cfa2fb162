/*
 * Finishes the background request made by ChannelController.loadImages. It clears pendingRequest,
 * stamps the total count on the image when the overlay fallback was used, and stores a reduced
 * background and, for sponsored channels, a thumbnail. It then notifies every observer.
 */
package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;

import com.app.common.Callback;
import com.app.vodioapp.ui.util.ImageUtil;

import java.util.Iterator;

final class ChannelBitmapCallback implements Callback
{
  private ChannelController controller;

  ChannelBitmapCallback(final ChannelController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onSuccess(final Object result)
  {
	Bitmap sourceBitmap = (Bitmap) result;
	Bitmap bitmap;

    // Cleared first so a later loadImages may issue a new request.
    controller.pendingRequest = null;
    
    if(controller.usedFallback)
    {
      // A null result from applyCount keeps the unstamped image.
      bitmap = ImageUtil.applyCount(controller.getTotalCount(), sourceBitmap);

      if(bitmap == null)
      {
        bitmap = sourceBitmap;
      }
    }
    else
    {
      bitmap = sourceBitmap;
    }

    if( (controller.channel != null) || controller.isLoading)
    {
      // Scaled to a fifth of the width, e.g. 500 px to 100. Without a channel or isLoading the old
      // backgroundBitmap, possibly null, is what observers receive.
      controller.backgroundBitmap = ImageUtil.resizeBitmap(bitmap, (int) (bitmap.getWidth() * 0.2));        
    }
    
    if(controller.isSponsored())
    { 
      controller.thumbnailBitmap = bitmap;
    }

    Iterator it = controller.observers.iterator();

    while(it.hasNext())
    {
      ((ChannelObserver) it.next()).onBackgroundLoaded(controller.backgroundBitmap);
    }

    if(controller.thumbnailBitmap != null)
    {
	  Iterator th_it = controller.observers.iterator();

	  while(th_it.hasNext())
	  {
	    ((ChannelObserver) th_it.next()).onThumbnailLoaded(controller.thumbnailBitmap);
	  }
    }
  }

  @Override
  public final void onError(final Throwable t)
  {
	// Clearing lets a later loadImages retry the request.
	controller.pendingRequest = null;
  }
}
