/*
 * Runnable that removes the controller as change listener of one item; it is posted at once when a
 * changed item lies outside the window.
 */
package com.app.vodioapp.ui.channel;

final class ItemDetachTask implements Runnable
{
  private VideoItem item;
  private ChannelController controller;

  ItemDetachTask(final VideoItem item, final ChannelController controller)
  {
    this.item = item;
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    item.removeChangeListener(controller);
  }
}
