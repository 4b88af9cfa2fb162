/*
 * Holds the state of one channel page: the stream or channelInfo it shows, a list of (position,
 * VideoItem) slots filled lazily, a window of pageSize slots from windowStart, and background,
 * thumbnail and header bitmaps. setChannel rebuilds the slots and starts the image loads;
 * loadVideos fetches a page through VideoFetchCallback, which fills slots and notifies observers.
 * While attached to a view, the controller listens to items in the window, and their changes drive
 * window readiness and listener removal. The callback classes write the package-private fields
 * directly, so changes to those fields must keep them in step.
 */
package com.app.vodioapp.ui.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Pair;

import com.app.common.Callback;
import com.app.data.AccountEntry;
import com.app.data.AccountRef;
import com.app.data.ActivityType;
import com.app.data.ChannelInfo;
import com.app.data.LocalItem;
import com.app.data.MediaStream;
import com.app.data.VideoSource;
import com.app.vodioapp.ui.activities.MainActivity;
import com.app.vodioapp.ui.controls.ChannelFragmentView;
import com.app.vodioapp.ui.views.ChannelPageHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChannelController implements LocalItem, ItemChangeListener, ChannelPageHost
{
  /**
   * Set by ChannelBitmapCallback; once non-null, loadImages replays the cached images instead of
   * requesting again.
   */
  protected Bitmap backgroundBitmap;
  protected Bitmap thumbnailBitmap;
  private ChannelFragmentView view;
  /**
   * For image loading it takes precedence over channel, while the name and type getters prefer
   * channel.
   */
  private ChannelInfo channelInfo = null;
  Context context;
  MediaStream channel = null;
  /**
   * Kept free of duplicates by addObserver and read directly by the callback classes.
   */
  List observers = new ArrayList();
  /**
   * Non-null while an image request is in flight, which blocks loadImages from starting another.
   */
  Callback pendingRequest = null;
  /**
   * Set when the thumbnail load is declined and the overlay is used, so ChannelBitmapCallback
   * stamps the count.
   */
  boolean usedFallback = false;
  boolean attached;
  protected boolean isLoading;
  /**
   * Pairs of Integer stream position and VideoItem, with null until loaded; after a removal list
   * index and position differ, which is why indexOfPosition searches.
   */
  List items = new ArrayList();
  private int windowStart;
  /**
   * Capped by setChannel at the video count.
   */
  private int pageSize = 3;
  /**
   * -1 means no focus; clearFocus restores it.
   */
  private int focusedIndex = -1;
  private ActivityType activityType = ActivityType.ACTIVITY_UNKNOWN;
  private boolean pendingSource;
  private int windowSize;
  long createdAt;
  protected Bitmap headerBitmap;

  public ChannelController(final Context context)
  {
	this.context = context;
	this.createdAt = System.currentTimeMillis();
  }

  /**
   * Linear search for the slot whose Pair.first equals pos, or -1; pos is boxed to Integer, so
   * equals compares values.
   */
  final int indexOfPosition(int pos)
  {
    int idx = -1;

    for( int i = 0; i < this.items.size(); i++ )
    {
      if( ((Pair) this.items.get(i)).first.equals(pos) )
      {
	    idx = i;
	    break;
      }
    }

    return idx;
  }

  private void loadImages()
  {
    // Nothing new starts while a request is pending or without any source.
    if(pendingRequest == null && (channelInfo != null || channel != null))
    {
      if(backgroundBitmap == null)
      {
        isLoading = true;
        pendingRequest = new ChannelBitmapCallback(this); 

        // channelInfo is tried before channel.
        if(channelInfo != null)
        {
          // The thumbnail is tried first; if declined, the overlay is tried with usedFallback set,
          // and if both decline pendingRequest is cleared so a later call can retry.
          if(!channelInfo.loadThumbnail(pendingRequest))
          {
            this.usedFallback = true;
            if(!channelInfo.loadOverlay(pendingRequest))
            {
              pendingRequest = null;
            }
          }
        }
        else if(!channel.loadThumbnail(pendingRequest))
        {
          this.usedFallback = true;
          
          if(!channel.loadOverlay(pendingRequest))
          {
            pendingRequest = null;
          }
        }
      }
      else
      {
        Iterator it = observers.iterator();

        while(it.hasNext())
        {
          ((ChannelObserver) it.next()).onBackgroundLoaded(backgroundBitmap);
        }

        if(thumbnailBitmap != null)
        {
          Iterator th_it = observers.iterator();
  
          while(th_it.hasNext())
          {
            ((ChannelObserver) th_it.next()).onThumbnailLoaded(thumbnailBitmap);
          }
        }
      }
    }

    // Runs on every call regardless of pendingRequest, so each call for a sponsored channel starts
    // another photo load; a null channelInfo passes the cast and is skipped below.
    if(isSponsored())
    {
      AccountEntry sourceEntry = ((AccountEntry) channelInfo);

      if(sourceEntry != null)
      {
        final AccountRef account = sourceEntry.getAccount();

        if(account != null)
        {
		  account.loadPhoto(new BadgeCallback(this, account));
        }
      }
    }
  }

  /**
   * True when a channel is set and every existing slot from windowStart to windowStart + pageSize
   * - 1 holds a ready item. Indexes past getItemCount are skipped. When true, observers get
   * onWindowReady.
   */
  private boolean isWindowReady() {

    boolean result = false;

    if(channel != null)
    {
      result = true;

      for(int i = windowStart; i < windowStart + pageSize; i++)
      {
        if(i < getItemCount())
        {
    		VideoItem item = getItem(i);

    		if(item == null)
    		{
    		  result = false;
    		  break;
    		}

    		if(!item.isReady()) {
    		  result = false;
    		  break;
    		}
    	  }
      }
    }

    if(result)
    {
      Iterator it = this.observers.iterator();

      while(it.hasNext())
      {
        ((ChannelObserver) it.next()).onWindowReady();
      }
    }

    return result;
  }

  @Override
  public final VideoItem getItem(int index)
  {
    // Out-of-range indexes, including those past getItemCount, give null.
    if((index < 0) || (index >= this.items.size()))
    {
      return null;
    }

    Pair tuple = (Pair) this.items.get(index);
    return (tuple != null) ? (VideoItem) tuple.second : null;
  }

  public final void reloadPage()
  {
    this.loadVideos(windowStart, pageSize);
  }

  public final void loadVideos(final int index, final int itemCount)
  {
    if(this.channel == null)
    {
      return;
    }

    try
    {
      // A negative index is clamped to 0, and the stream position comes from the slot's
      // Pair.first, so a page after removals still targets the right videos. An index past the
      // list makes get throw, and the empty catch leaves the page unloaded.
      int start = Math.max(index, 0);
      int position = ((Integer) ((Pair) this.items.get(start)).first).intValue();
      // This controller is passed as both controller and owner.
      this.channel.loadStream(position, itemCount, new VideoFetchCallback(this, position, itemCount, this)); 
    }
    catch(Exception e)
    {
    	
    }
  }

  public final void setChannelInfo(final ChannelInfo info)
  {
    this.channelInfo = info;
  }

  /**
   * Empties the list to one slot per getVideoCount() and caps pageSize at 3. Example: 2 videos give
   * pageSize 2 and positions 0 and 1.
   */
  public final void setChannel(final MediaStream stream)
  {
	this.channel = stream;
	
	//load channel header
	stream.loadHeaderThumb(new HeaderImageCallback(this));
	
	//set loading items to pagesize
    this.pageSize = Math.min(3, stream.getVideoCount());

    //clear items
    this.items.clear();
    // Unregistered here and registered again below only when the channel id matches an activity
    // key.
    MainActivity.getContentService().removeActivityListener(this);

    //create video items
    for(int i = 0; i < stream.getVideoCount(); i++)
    {
      this.items.add(new Pair(i, null));
    }
    
    //load images
    loadImages();

    //check activities
	ActivityType activity;

    // Each of the four activity types is checked; a matching key makes this an activity channel
    // that listens for activity updates and records the type.
    for(int i = 0; i < 4; i++)
    {
      switch(i)
      {
    	case 0:
    	  activity = ActivityType.ACTIVITY_FAVORITE;
    	  break;

    	case 1:
    	  activity = ActivityType.ACTIVITY_WATCHED;
    	  break;

    	case 2:
    	  activity = ActivityType.ACTIVITY_THUMBSUP;
    	  break;

    	case 3:
    	  activity = ActivityType.ACTIVITY_SHARED;
    	  break;

    	default:
    	  activity = null;
      }

      if(this.channel.getId().compareTo(ActivityType.keyOf(activity)) == 0)
      {
    	MainActivity.getContentService().addActivityListener(this);
    	this.activityType = activity;
      }
    }

    // Fires onWindowReady when the fresh window is ready; the result is ignored.
    this.isWindowReady();
    
    Iterator it = this.observers.iterator();
    while(it.hasNext())
    {
      ((ChannelObserver) it.next()).onChannelSet();
    }
  }

  @Override
  public final void onChannelUpdated(final VideoSource source, final ActivityType type, final boolean wasRemoval)
  {
    // Updates for other activity types, or with no channel, are ignored. A removal is applied to
    // the source, then setChannel rebuilds every slot empty before observers get onRefreshed.
    if((channel == null) || (this.activityType != type))
    {
      return;
    }
    if(wasRemoval)
    {
      source.removeFrom(this);
    }
    setChannel(this.channel);
    Iterator it = this.observers.iterator();
    while(it.hasNext())
    {
      ((ChannelObserver) it.next()).onRefreshed();
    }
  }

  @Override
  public final void addObserver(final ChannelObserver observer)
  {
    // A repeated observer is not added twice, but each call still replays the window-ready check
    // and cached images.
    if(this.observers.indexOf(observer) < 0)
    {
      this.observers.add(observer);
    }
    isWindowReady();
    loadImages();
  }

  @Override
  public final void onItemChanged(final VideoItem item)
  {
    // Ids outside windowStart through windowStart + pageSize lose this listener. With windowStart
    // 3 and pageSize 3, id 7 is detached and id 6 kept. The removal is posted, so it runs after
    // the current notification returns.
    if((item.getId() < windowStart) || (item.getId() > windowStart + pageSize))
    {
      new Handler().post(new ItemDetachTask(item, this));
    }

    int idx = indexOfPosition(item.getId());
    
    // This bound uses the list index, found by searching on the item's id.
    if((idx >= windowStart) && (idx < windowStart + pageSize))
    {
      // Once the whole window is ready, every loaded item with an id in range stops notifying this
      // controller 500 ms later.
      if(isWindowReady())
      {
        Iterator it = items.iterator();
  
        while(it.hasNext())
        {
          VideoItem childItem = (VideoItem) ((Pair) it.next()).second;
  
          if(childItem != null)
          {
            if((childItem.getId() >= windowStart) && (childItem.getId() <= windowStart + pageSize))
            {
              // new Handler() binds to the calling thread's looper, so onItemChanged must run on a
              // looper thread.
              new Handler().postDelayed(new ItemDetachDelayedTask(childItem, this), 500);
            }
          }
        }
      }
    }
  }

  public final void detachFromView(final ChannelFragmentView v)
  {
    // Only the view last given to attachToView can detach; other views are ignored.
    if(view == v)
    {
      attached = false;
      Iterator it = items.iterator();
  
      while(it.hasNext())
      {
        VideoItem childItem = (VideoItem) ((Pair) it.next()).second;
        if(childItem != null)
        {
          childItem.removeChangeListener(this);        
        }
      }
  
      view = null;
    }
  }

  public final void setPendingSource(boolean value)
  {
    pendingSource = value;
  }

  @Override
  public final void removeObserver(final ChannelObserver observer)
  {
    this.observers.remove(observer);
  }

  @Override
  public final void onItemDetached(final VideoItem item)
  {
    int idx = this.indexOfPosition(item.getId());

    if(idx >= 0)
    {
      Pair tuple = (Pair) this.items.get(idx);

      // Removes the slot only when the same item still occupies it.
      if((tuple.second != null) && (item.isSameItem((VideoItem) tuple.second)))
      {
        this.items.remove(idx);
        // Later items get setPosition with their new list index while Pair.first keeps the old
        // position: removing index 1 of 4 moves indexes 2 and 3 to 1 and 2.
        for(int i = idx; i < items.size(); i++)
        {
          tuple = (Pair) items.get(i);
          if(tuple.second != null)
          {
            ((VideoItem) tuple.second).setPosition(i);
          }
        }

        Iterator it = this.observers.iterator();

        while(it.hasNext())
        {
          ((ChannelObserver) it.next()).onItemRemoved();
        }

        // A removal inside the window posts a page reload.
        if((idx >= windowStart) && (idx < windowStart + pageSize))
        {
          new Handler().post(new ChannelRefreshTask(this));
        }
      }
    }
  }

  public final void attachToView(final ChannelFragmentView v)
  {
    // Listens to loaded items with ids in the window and reloads when any window slot is empty;
    // getItem past the list also counts as empty, so windowStart 3 with only 4 slots triggers a
    // reload.
    attached = true;
    view = v;
    Iterator it = items.iterator();

    while(it.hasNext())
    {
      VideoItem childItem = (VideoItem) ((Pair) it.next()).second;
      if(childItem != null)
      {
        if((childItem.getId() >= windowStart) && (childItem.getId() <= windowStart + pageSize))
        {
          childItem.addChangeListener(this);
        }
      }
    }
    
    for(int i = windowStart; i < windowStart + pageSize; i++)
    {
      if(this.getItem(i) == null)
      {
        reloadPage();
        break;
      }
    }
  }

  public final int getWindowStart()
  {
    return this.windowStart;
  }

  @Override
  public final void setFocusedIndex(final int index)
  {
    this.focusedIndex = index;
  }

  /**
   * windowSize is only stored and returned; pageSize bounds the window everywhere else.
   */
  public final void setWindow(final int start, final int size)
  {
    this.windowStart = start;
    this.windowSize = size;
  }

  public final int getWindowSize()
  {
    return this.windowSize;
  }

  public final boolean hasSource()
  {
    // True as soon as pendingSource is set, before a stream arrives.
    return ((this.channel != null) || pendingSource);
  }

  public final String getName()
  {
    return (channel != null) ? channel.getChannelName() : (channelInfo != null) ? channelInfo.getChannelName() : null;
  }

  public final String getTitle()
  {
    // For sponsored channels with a linked account, the account's display name replaces the title.
    if(hasSocialAccount())
    {
      AccountEntry sourceEntry = ((AccountEntry) channelInfo);

      if(sourceEntry != null)
      {
        final AccountRef account = sourceEntry.getAccount();

        if(account != null)
        {
          return account.getDisplayName();
        }
      }
    }  
    return (channel != null) ? channel.getTitle() : (channelInfo != null) ? channelInfo.getTitle() : null;
  }

  public final int getTotalCount()
  {
    return (channel != null) ? channel.getTotalCount() : (channelInfo != null) ? channelInfo.getTotalCount() : 0;
  }

  @Override
  public final String getChannelId()
  {
    return (channel != null) ? channel.getId() : (channelInfo != null) ? channelInfo.getId() : null;
  }

  @Override
  public final ChannelInfo getChannelInfo()
  {
    return channelInfo    ;
  }

  public final String getChannelType()
  {
    return (channel != null) ? channel.getType() : (channelInfo != null) ? channelInfo.getType() : null;
  }

  public final MediaStream getChannel()
  {
    return channel;
  }

  public final ActivityType getActivityType()
  {
    return this.activityType;
  }

  @Override
  public final int getItemCount()
  {
    // Caps the count at 100 even when more slots exist; isWindowReady skips indexes beyond it.
    int MAX_VIRTUAL_SIZE = 100;
    return Math.min(this.items.size(), MAX_VIRTUAL_SIZE);
  }

  public final void clearChannel()
  {
    this.channel = null;
  }

  public final boolean reselectChannel()
  {
    if(channelInfo != null)
    {
      // The first bundle stream whose id equals channelInfo's becomes the channel.
      Iterator it = MainActivity.getContentService().getBundles().getContents().iterator();
  
      while(it.hasNext())
      {
        MediaStream stream = (MediaStream) it.next();
  
        if(stream.getId().compareTo(channelInfo.getId()) == 0)
        {
          this.channel = stream;
          return true;
        }
      }
    }
  
    return false;
  }

  public final String getFormattedDate()
  {
    // Formats the time the controller was constructed.
    return DateUtils.formatDateTime(
        context, createdAt, 
        DateUtils.FORMAT_SHOW_TIME | 
        DateUtils.FORMAT_SHOW_DATE | 
        DateUtils.FORMAT_ABBREV_ALL);
  }
  
  public final void  subscribeToChannel()
  {
    if(channel != null)
    {
      MainActivity.getContentService().addChannelAsync(channel, new SubscribeCallback(this));        
    }
  }
  
  public final int getFocusedIndex() 
  {
    return focusedIndex;
  }
  
  public final void clearFocus() 
  {
    focusedIndex = -1;
  }

  public final void releaseHeader()
  {
    // The background is kept while a channel is set; clearing it otherwise makes the next
    // loadImages request it again.
    if(channel != null)
    {
      return;
    }
    isLoading = false;
    backgroundBitmap = null;
  }

  public final boolean isSponsored() 
  {
    // Sponsored means the channel type string is "1".
    return (getChannelType() != null) ? getChannelType().equals("1") : false;
  }

  public final boolean hasSocialAccount()
  {
    // The cast expects channelInfo to be an AccountEntry whenever the channel is sponsored.
    return isSponsored() && channelInfo != null && ((AccountEntry) channelInfo).getAccount() != null;
  }
  
  public final Bitmap getHeaderBitmap() {
    return headerBitmap;
  }
}
