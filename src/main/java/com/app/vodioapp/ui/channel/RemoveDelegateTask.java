/*
 * Deferred removal of a listener from a VideoChannel, posted by removeChangeListener when the
 * channel is busy notifying.
 */
package com.app.vodioapp.ui.channel;

final class RemoveDelegateTask
  implements Runnable
{
  private VideoChannel channel;
  private ItemChangeListener delegate_;
  
  RemoveDelegateTask (VideoChannel channel, ItemChangeListener delegate_)
  {
    this.channel = channel;
    this.delegate_ = delegate_;
  }
  
  @Override
  public final void run ()
  {
    this.channel.removeChangeListener (this.delegate_);
  }
}
