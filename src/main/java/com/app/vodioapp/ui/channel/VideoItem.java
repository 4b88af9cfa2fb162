/*
 * Contract for one video entry in a channel page: display text and images, readiness, its host
 * page and source, and three listener kinds for item observers, action listeners and change
 * listeners. ChannelController compares getId with slot positions and window bounds, and calls
 * setPosition with the new list index after a removal.
 */
package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.app.common.ItemObserver;
import com.app.data.ActivityType;
import com.app.data.VideoSource;
import com.app.vodioapp.ui.views.ChannelPageHost;

import java.util.Date;

public interface VideoItem 
{
  void addItemObserver(ItemObserver observer);  
  void removeItemObserver(ItemObserver observer);
  ChannelPageHost getHost();
  VideoSource getSource();
  Date getCreatedAt();
  void setActivityType(ActivityType activityType);
  boolean isActivityEnabled(ActivityType type);
  int getViewCount();
  void setPosition(int position);
  
  boolean isSameItem(VideoItem item);

  Drawable getStartIcon();
  Drawable getEndIcon();

  int getId();

  boolean addActionListener(VideoItemListener listener);
  boolean removeActionListener(VideoItemListener listener);
  String getUrl();

  boolean isReady();

  void addChangeListener(ItemChangeListener listener);
  void removeChangeListener(ItemChangeListener listener);

  String getTitle();
  Drawable getOverlay();  
  Drawable getPlaceholder();
  Bitmap getAvatar();
  Bitmap getThumbnail();
  String getSubtitle();
  String getDuration();
  String getDescription();
  String getDateText();
}
