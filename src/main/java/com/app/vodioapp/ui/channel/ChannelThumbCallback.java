/*
 * Receives a VideoChannel's channel thumbnail load and clears the request and callback fields on
 * start and on completion. A successful bitmap is kept, and counted in the static heldThumbCount,
 * only while the channel still has delegates. An error clears both thumbnails through resetThumbs.
 */
package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;

import com.app.common.ImageCallback;

final class ChannelThumbCallback
  implements ImageCallback
{
  private VideoChannel channel;
  /**
   * Same channel as the first field in the only construction shown (new ChannelThumbCallback(this,
   * this)); used for getTitle and resetThumbs.
   */
  private VideoChannel _this;
  
  ChannelThumbCallback (VideoChannel channel, VideoChannel _this)
  {
    this.channel = channel;
    this._this = _this;
  }
  
  @Override
  public final void onStart ()
  {
    this.channel.channelThumbRequest = null;
    this.channel.channelThumbCallback = null;
  }
  
  @Override
  public final void onSuccess (Object object)
  {
    Bitmap bitmap = (Bitmap) object;
    this.channel.channelThumbCallback = null;
    this.channel.channelThumbRequest = null;
    // A result arriving after the last delegate left is dropped, keeping heldThumbCount matched with
    // the decrement in removeChangeListener.
    if (this.channel.delegates.size () > 0)
    {
      VideoChannel.heldThumbCount ++;
      new StringBuilder("6565 testCounter ++ = ").append(VideoChannel.heldThumbCount).append(" channel ").append(this.channel.sectionTitle).append(" index ").append(this.channel.index).append(" title ").append(this._this.getTitle ());
        new StringBuilder("size width = ").append(bitmap.getWidth ()).append(" height = ").append(bitmap.getHeight ());
        this.channel.channelThumb = bitmap;
    }
    // Runs even when the bitmap was dropped; notifyDelegates returns early unless both thumbnails
    // are set.
    this.channel.notifyDelegates ();
  }
  
  @Override
  public final void onError (Throwable error)
  {
    this.channel.channelThumbCallback = null;
    this.channel.channelThumbRequest = null;
    // Also discards an author avatar that did load, and delegates hear about it through a posted
    // NotifyDelegatesTask.
    this._this.resetThumbs ();
  }
}
