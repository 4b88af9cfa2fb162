/*
 * Runnable that ChannelController posts after a removal inside its window, so the page reloads on
 * a later handler turn.
 */
package com.app.vodioapp.ui.channel;

final class ChannelRefreshTask implements Runnable
{
  private ChannelController controller;

  ChannelRefreshTask(final ChannelController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    controller.reloadPage();    
  }
}
