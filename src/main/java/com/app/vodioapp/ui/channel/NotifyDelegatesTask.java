package com.app.vodioapp.ui.channel;

import com.app.net.Connectivity;

final class NotifyDelegatesTask
  implements Runnable
{
  private VideoChannel controller;
  private VideoChannel _this;
  
  NotifyDelegatesTask (VideoChannel controller, VideoChannel _this)
  {
    this.controller = controller;
    this._this = _this;
  }
  
  @Override
  public final void run ()
  {
    // Marks the pass so add and remove calls from delegates are posted; detach goes out only while
    // connected, checked per delegate.
    this.controller.notifying = true;
    for (ItemChangeListener delegate_ : this.controller.delegates)
    {
      if (Connectivity.isConnected(controller.context))
        delegate_.onItemDetached (this._this);
    }
    this.controller.notifying = false;
  }
}
