/*
 * Runnable that removes the controller as change listener of one item; ChannelController posts it
 * 500 ms after its window becomes ready.
 */
package com.app.vodioapp.ui.channel;

final class ItemDetachDelayedTask implements Runnable
{
  private VideoItem item;
  private ChannelController controller;

  ItemDetachDelayedTask(final VideoItem item, final ChannelController controller)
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
