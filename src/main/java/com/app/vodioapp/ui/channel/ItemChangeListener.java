/*
 * Receives change and detach events from VideoItem instances; ChannelController implements it.
 */
package com.app.vodioapp.ui.channel;

public interface ItemChangeListener
{
  void onItemChanged(VideoItem item);
  void onItemDetached(VideoItem item);
}
