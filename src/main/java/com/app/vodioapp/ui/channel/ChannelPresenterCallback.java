/*
 * Callback whose success does nothing. On error it adds the target controller to the pool's
 * controllers list and calls its reselectChannel. It then calls onHidden on the pool's
 * viewStateListener, if one is set.
 */
package com.app.vodioapp.ui.channel;

import com.app.common.Callback;

final class ChannelPresenterCallback
  implements Callback
{
  private ChannelPool pool;
  private ChannelController target;
  
  ChannelPresenterCallback (ChannelPool pool, ChannelController target)
  {
    this.pool = pool;
    this.target = target;
  }
  
  @Override
  public final void onSuccess (Object object)
  {

  }
  
  @Override
  public final void onError (Throwable error)
  {
    pool.controllers.add(this.target);
    this.target.reselectChannel ();
    if (pool.viewStateListener != null)
      pool.viewStateListener.onHidden ();
  }
}
