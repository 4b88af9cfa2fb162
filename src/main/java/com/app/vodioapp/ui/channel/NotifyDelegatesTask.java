/*
 * Posted runnable that calls onItemDetached on each delegate of a VideoChannel. It sets notifying
 * meanwhile, so adds and removes are deferred. Delegates are told only while the device is
 * connected.
 */
package com.app.vodioapp.ui.channel;

import com.app.net.Connectivity;

final class NotifyDelegatesTask
  implements Runnable
{
  private VideoChannel channel;
  private VideoChannel _this;
  
  NotifyDelegatesTask (VideoChannel channel, VideoChannel _this)
  {
    this.channel = channel;
    this._this = _this;
  }
  
  @Override
  public final void run ()
  {
    this.channel.notifying = true;
    for (ItemChangeListener delegate_ : this.channel.delegates)
    {
      if (Connectivity.isConnected(channel.context))
        delegate_.onItemDetached (this._this);
    }
    this.channel.notifying = false;
  }
}
