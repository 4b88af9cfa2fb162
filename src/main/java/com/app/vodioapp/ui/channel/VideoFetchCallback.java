/*
 * Fills controller slots with VideoItems built from a fetched page of VideoPost results, beginning
 * at the stream position that loadVideos requested. Each result is matched to its slot by position
 * rather than list index, slots that already hold an item are left alone, and observers learn of
 * each new item.
 */
package com.app.vodioapp.ui.channel;

import android.util.Pair;

import com.app.common.Callback;
import com.app.data.ItemType;
import com.app.data.VideoPost;
import com.app.vodioapp.ui.util.ImageUtil;

import java.util.Iterator;
import java.util.List;

final class VideoFetchCallback implements Callback
{
  private ChannelController controller;
  private int pageSize;
  private int videoIndex;
  private ChannelController owner;

  VideoFetchCallback(final ChannelController controller, int videoIndex, int pageSize, final ChannelController owner)
  {
    this.controller = controller;
    this.videoIndex = videoIndex;
    this.pageSize = pageSize;
    this.owner = owner;
  }

  @Override
  public final void onSuccess(final Object result)
  {
	final List videos = (List) result;
    // Advances once per result: a videoIndex of 3 with three videos fills positions 3, 4 and 5.
    int position = videoIndex;
    
    for(Object video : videos)
    {
      if(ItemType.ITEM_TYPE_VIDEO_POST == ItemType.ITEM_TYPE_VIDEO_POST)
      {
        final int idx;
        Pair tuple;
        VideoItem item;

        idx = controller.indexOfPosition(position);
        
        if(idx >= 0)
        {
          tuple = (Pair) controller.items.get(idx);

          // Filled slots are skipped, so a refetch never replaces an existing item.
          if((tuple != null) && (tuple.second == null))
          {
            item = ImageUtil.createVideoItem((VideoPost) video, controller.context, owner, ((Integer) tuple.first).intValue());
          
            if(controller.attached)
            {
              // The new item gets the owner as change listener only while the controller is
              // attached to a view.
              item.addChangeListener(owner);
            }

            tuple = new Pair(tuple.first, item);
            controller.items.set(idx, tuple);

            Iterator it = controller.observers.iterator();

            while(it.hasNext())
            {
              ChannelObserver observer = (ChannelObserver) it.next();
              // Observers receive the list index idx, not the stream position.
              observer.onItemLoaded(idx, item);
            }
          }
        }

        position++;
      }
    }
  }

  @Override
  public final void onError(final Throwable t)
  {
  }
}
