/*
 * Receives channel page events from ChannelController and its image and video callbacks, once per
 * registered observer.
 */
package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;

public interface ChannelObserver
{
  void onItemRemoved();

  void onBackgroundLoaded(final Bitmap bmp);

  void onThumbnailLoaded(final Bitmap bmp);

  void onChannelSet();

  void onBadgeLoaded(Bitmap bmp);

  void onHeaderChanged();

  void onWindowReady();

  void onItemLoaded(int pos, VideoItem item);

  void onStateChanged();

  void onRefreshed();

  void onContentUpdated();
}
