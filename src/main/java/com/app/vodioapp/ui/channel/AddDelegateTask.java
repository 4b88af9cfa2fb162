/*
 * Deferred add of a listener to a VideoChannel, posted by addChangeListener when the channel is
 * busy notifying its delegates.
 */
package com.app.vodioapp.ui.channel;

final class AddDelegateTask
  implements Runnable
{
  private VideoChannel channel;
  private ItemChangeListener delegate_;
  
  AddDelegateTask (VideoChannel channel, ItemChangeListener delegate_)
  {
    this.channel = channel;
    this.delegate_ = delegate_;
  }
  
  @Override
  public final void run ()
  {
    this.channel.addChangeListener (this.delegate_);
  }
}
