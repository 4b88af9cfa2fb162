package com.app.vodioapp.ui.channel;

import com.app.common.Callback;
import com.app.data.MediaStream;

/**
 * Receives the channel as the server added it (MediaService.addChannelAsync) and sets it on the
 * controller; on error the current channel stays.
 */
final class SubscribeCallback implements Callback
{
  private ChannelController controller;

  SubscribeCallback(final ChannelController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onSuccess(final Object result)
  {
    if(result != null)
    {
      controller.setChannel((MediaStream) result);
    }
  }

  @Override
  public final void onError(final Throwable t)
  {
  }
}
