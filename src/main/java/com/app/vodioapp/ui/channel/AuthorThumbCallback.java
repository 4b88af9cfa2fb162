/*
 * Receives a VideoChannel's author avatar load. On start and on completion it clears the channel's
 * request and callback fields. Success stores the bitmap; an error stores the empty-profile
 * drawable. Either way it then asks the channel to notify its delegates.
 */
package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.common.ImageCallback;
import com.app.vodio.R;

final class AuthorThumbCallback
  implements ImageCallback
{
  private VideoChannel channel;
  
  AuthorThumbCallback (VideoChannel channel)
  {
    this.channel = channel;
  }
  
  @Override
  public final void onStart ()
  {
    // Once these are cleared, addChangeListener sees no load in flight and may start another while
    // this one is still running.
    this.channel.authorThumbRequest = null;
    this.channel.authorThumbCallback = null;
  }
  
  @Override
  public final void onSuccess (Object object)
  {
    Bitmap bitmap = (Bitmap) object;
    this.channel.authorThumbCallback = null;
    this.channel.authorThumbRequest = null;
    assert bitmap != null;
    new StringBuilder("mAuthorThumb size width = ").append(bitmap.getWidth ()).append(" height = ").append(bitmap.getHeight ());
    this.channel.authorThumb = bitmap;
    this.channel.notifyDelegates ();
  }
  
  @Override
  public final void onError (Throwable error)
  {
    try
    {
      this.channel.authorThumbCallback = null;
      this.channel.authorThumbRequest = null;
      // If decoding the fallback throws, authorThumb keeps its previous value. notifyDelegates
      // still runs but does nothing unless both thumbnails are set.
      this.channel.authorThumb = 
        BitmapFactory.decodeResource (this.channel.context.getResources (),
            R.drawable.empty_profile_image);
    }
    catch (Throwable throwable)
    {
      
    }
    this.channel.notifyDelegates ();
  }
}
