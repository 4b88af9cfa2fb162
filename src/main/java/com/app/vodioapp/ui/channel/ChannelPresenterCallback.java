package com.app.vodioapp.ui.channel;

import com.app.common.Callback;

final class ChannelPresenterCallback
  implements Callback
{
  private ChannelPool controller;
  private ChannelController target;
  
  ChannelPresenterCallback (ChannelPool controller, ChannelController target)
  {
    this.controller = controller;
    this.target = target;
  }
  
  @Override
  public final void onSuccess (Object object)
  {

  }
  
  @Override
  public final void onError (Throwable error)
  {
    // On failure the target returns to the pool's controllers, then reselects; onHidden fires only
    // if a listener is set.
    controller.controllers.add(this.target);
    this.target.reselectChannel ();
    if (controller.viewStateListener != null)
      controller.viewStateListener.onHidden ();
  }
}
