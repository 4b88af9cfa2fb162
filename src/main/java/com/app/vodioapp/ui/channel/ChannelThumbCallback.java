package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;

import com.app.common.ImageCallback;

final class ChannelThumbCallback
  implements ImageCallback
{
  private VideoChannel controller;
  private VideoChannel _this;
  
  /**
   * VideoChannel passes itself as both arguments.
   */
  ChannelThumbCallback (VideoChannel controller, VideoChannel _this)
  {
    this.controller = controller;
    this._this = _this;
  }
  
  @Override
  public final void onStart ()
  {
    this.controller.channelThumbRequest = null;
    this.controller.channelThumbCallback = null;
  }
  
  @Override
  public final void onSuccess (Object object)
  {
    Bitmap bitmap = (Bitmap) object;
    this.controller.channelThumbCallback = null;
    this.controller.channelThumbRequest = null;
    // A result arriving after the last delegate left is dropped, keeping heldThumbCount matched with
    // the decrement in removeChangeListener.
    if (this.controller.delegates.size () > 0)
    {
      VideoChannel.heldThumbCount ++;
      new StringBuilder("6565 heldThumbCount ++ = ").append(VideoChannel.heldThumbCount).append(" channel ").append(this.controller.sectionTitle).append(" index ").append(this.controller.index).append(" title ").append(this._this.getTitle ());
        new StringBuilder("size width = ").append(bitmap.getWidth ()).append(" height = ").append(bitmap.getHeight ());
        this.controller.channelThumb = bitmap;
    }
    this.controller.notifyDelegates ();
  }
  
  @Override
  public final void onError (Throwable error)
  {
    this.controller.channelThumbCallback = null;
    this.controller.channelThumbRequest = null;
    // Clears both thumbnails and posts a detach notice to the delegates.
    this._this.resetThumbs ();
  }
}
