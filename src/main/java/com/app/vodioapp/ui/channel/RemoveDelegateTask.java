package com.app.vodioapp.ui.channel;

final class RemoveDelegateTask
  implements Runnable
{
  private VideoChannel object;
  private ItemChangeListener delegate_;
  
  RemoveDelegateTask (VideoChannel object, ItemChangeListener delegate_)
  {
    this.object = object;
    this.delegate_ = delegate_;
  }
  
  @Override
  public final void run ()
  {
    // Runs after the notification pass; if another pass is running, it is posted again.
    this.object.removeChangeListener (this.delegate_);
  }
}
