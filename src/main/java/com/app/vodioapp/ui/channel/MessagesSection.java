/*
 * ChannelPageHost that presents the message feed as a list of VideoItems. reloadEntries rebuilds
 * the list from the content service's messages, pairing each created item with its TrendingSource.
 * getItem and indexOfId look up entries by position or by source id. The windowing, focus and
 * observer methods are empty, so this host takes no part in paging or observer notification. It
 * reports a fixed title and channel id and no ChannelInfo.
 */
package com.app.vodioapp.ui.channel;

import android.content.Context;
import android.util.Pair;

import com.app.data.ChannelInfo;
import com.app.data.MediaInfo;
import com.app.data.TrendingSource;
import com.app.vodioapp.ui.activities.MainActivity;
import com.app.vodioapp.ui.util.ImageUtil;
import com.app.vodioapp.ui.views.ChannelPageHost;

import java.util.ArrayList;
import java.util.List;

public final class MessagesSection
implements ChannelPageHost
{
  private List<Pair<VideoItem, TrendingSource>> entries = new ArrayList<Pair<VideoItem, TrendingSource>>();
  private Context context;
  
  public MessagesSection (Context context)
  {
    this.context = context;
    this.reloadEntries ();
  }
  
  /**
   * Linear scan by TrendingSource id that returns the first matching position or -1. A null id
   * throws, because compareTo is called on it.
   */
  public final int indexOfId (String id)
  {
    for (int index = 0; index < this.entries.size (); index++)
    {
      if (id.compareTo (this.entries.get (index).second.getId ()) == 0)
        return index;
    }
    return -1;
  }
  
  @Override
  public final VideoItem getItem (int position)
  {
    // Out-of-range positions give null instead of throwing; for example, position 3 with three
    // entries returns null.
    if (position < 0 || position >= this.entries.size ()) return null;
    return this.entries.get (position).first;
  }
  
  @Override
  public final void setWindow (int start, int count)
  {
  }
  
  @Override
  public final void addObserver (ChannelObserver observer)
  {
  }
  
  @Override
  public final void setFocusedIndex (int index)
  {
  }
  
  @Override
  public final void removeObserver (ChannelObserver observer)
  {
  }
  
  @Override
  public final String getTitle ()
  {
    return "Messages";
  }
  
  @Override
  public final String getChannelId ()
  {
    return "-1";
  }
  
  @Override
  public final ChannelInfo getChannelInfo ()
  {
    return null;
  }
  
  @Override
  public final int getItemCount ()
  {
    return this.entries != null ? this.entries.size() : 0;
  }
  
  public final void reloadEntries ()
  {
    // Clearing first means earlier items are dropped, not merged. Every call creates new VideoItem
    // objects.
    this.entries.clear ();
    int index = 0;
    // Only type-1 feed items are kept, each cast to TrendingSource; index counts kept items only, so
    // feed types 0,1,0,1 give indexes 0 and 1.
    for (MediaInfo item : (List<MediaInfo>) MainActivity.getContentService ().getMessages ())
    {
      if (item.getType () == 1)
      {
        TrendingSource socialSource = (TrendingSource) item;
        // Each item gets this section as its host and the running index as its position.
        VideoItem channel = ImageUtil.createVideoItem (socialSource.getVideoPost (), this.context, this, index);
        this.entries.add (new Pair<VideoItem, TrendingSource> (channel, socialSource));
        index ++;
      }
    }
  }
}
