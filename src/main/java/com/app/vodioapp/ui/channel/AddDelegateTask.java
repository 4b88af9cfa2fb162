package com.app.vodioapp.ui.channel;

final class AddDelegateTask
  implements Runnable
{
  private VideoChannel object;
  private ItemChangeListener delegate_;
  
  AddDelegateTask (VideoChannel object, ItemChangeListener delegate_)
  {
    this.object = object;
    this.delegate_ = delegate_;
  }
  
  @Override
  public final void run ()
  {
    // Runs after the notification pass; the duplicate check and notifying test apply again.
    this.object.addChangeListener (this.delegate_);
  }
}
