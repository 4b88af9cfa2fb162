/*
 * Callback taking the item and the activity type that changed on it.
 */
package com.app.vodioapp.ui.channel;

import com.app.data.ActivityType;

public interface VideoItemListener
{
  public void onActivityChanged(VideoItem item, ActivityType type);
}
