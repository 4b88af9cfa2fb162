package com.app.vodioapp.ui.views;

import com.app.data.ChannelInfo;
import com.app.vodioapp.ui.channel.ChannelObserver;
import com.app.vodioapp.ui.channel.VideoItem;

/**
 * Owner of a row of video items: a ChannelController or the MessagesSection.
 */
public interface ChannelPageHost
{
  VideoItem getItem(int index);

  void setWindow(int start, int count);

  void addObserver(ChannelObserver observer);

  void removeObserver(ChannelObserver observer);

  void setFocusedIndex(int index);

  String getTitle();

  String getChannelId();

  ChannelInfo getChannelInfo();

  int getItemCount();
}
