/*
 * VideoItem built on a MediaSource post and a VideoSource video. It loads two bitmaps, the post's
 * author avatar and the video's thumbnail, once an ItemChangeListener is attached, and drops them
 * when the last one leaves. Delegates get onItemChanged only once both bitmaps are present. The
 * notifying flag guards the delegate list: adds and removes made during a notification pass are
 * posted to a Handler and replayed later. Activity toggles and the overlay read what
 * ActivityType.hasActivity finds in video.getPlayCount(); toggles go to the content service and to
 * Analytics.
 */
package com.app.vodioapp.ui.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.app.analytics.Analytics;
import com.app.common.ImageCallback;
import com.app.common.ImageRequest;
import com.app.common.ItemObserver;
import com.app.data.ActivityType;
import com.app.data.LocalItem;
import com.app.data.MediaSource;
import com.app.data.VideoSource;
import com.app.vodio.R;
import com.app.vodioapp.ui.activities.MainActivity;
import com.app.vodioapp.ui.views.ChannelPageHost;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoChannel implements LocalItem, VideoItem
{
  /**
   * Static count of channel thumbnails currently held across all channels.
   * ChannelThumbCallback.onSuccess increments it, and the last delegate leaving a channel that
   * holds one decrements it.
   */
  static int heldThumbCount = 0;
  /**
   * Requested size for author avatar loads, 100 by 100 until setThumbSize changes it. A change
   * affects loads started afterwards in every channel; the channel thumbnail is loaded without a
   * size.
   */
  private static int thumbWidth = 100;
  private static int thumbHeight = 100;
  
  /**
   * Host section's title, captured once at construction; stays null when no host is given.
   */
  String sectionTitle;
  /**
   * A non-null callback marks a load in flight and keeps addChangeListener from starting another.
   * The callbacks clear these fields in onStart and on completion.
   */
  ImageCallback authorThumbCallback = null;
  ImageCallback channelThumbCallback = null;
  ImageRequest authorThumbRequest = null;
  ImageRequest channelThumbRequest = null;
  Bitmap channelThumb = null;
  Bitmap authorThumb = null;
  /**
   * Package-private so the callback and task classes can read and change it. It is changed only
   * while notifying is false.
   */
  List<ItemChangeListener> delegates = new ArrayList<ItemChangeListener> ();
  /**
   * True while a loop walks delegates. Changing the list then would make the for-each iterator
   * throw ConcurrentModificationException, so adds and removes are posted instead.
   */
  protected boolean notifying;

  private List<ItemObserver> observers = new ArrayList<ItemObserver> ();
  private List<VideoItemListener> listeners = new ArrayList<VideoItemListener> ();
  
  private MediaSource post = null;
  private VideoSource video = null;
  private ChannelPageHost section;
  
  /**
   * Position within the host section; getId returns it too, so the id changes with setPosition.
   */
  int index = -1;
  Context context = null;
  
  public static void setThumbSize (int width, int height)
  {
	thumbWidth = width;
	thumbHeight = height;
  }
  
  /**
   * Only stores references; nothing is loaded until a change listener is added.
   */
  public VideoChannel (MediaSource post, VideoSource video, Context context, ChannelPageHost section, int index)
  {	
    this.index = index;
    this.context = context;
    this.video = video;
    this.post = post;
    this.section = section;
    if (this.section != null)
      this.sectionTitle = this.section.getTitle ();
  }
  
  /**
   * Returns early until both bitmaps are loaded. Setting notifying lets a delegate add or remove
   * listeners from inside onItemChanged without changing the list mid-loop.
   */
  final void notifyDelegates ()
  {
    if (!this.isReady ())
      return;
    this.notifying = true;
    for (ItemChangeListener delegate : this.delegates)
      delegate.onItemChanged (this);
    this.notifying = false;
  }
  
  @Override
  public final int getId ()
  {
    return this.index;
  }
  
  @Override
  public final void setPosition (int position)
  {
    this.index = position;
  }
  
  /**
   * Thumbs up, thumbs down and favorite toggle: a flag already set is cleared, otherwise it is
   * set, and newState records which. Watched and shared are only ever set. The analytics event
   * carries newState as "true" or "false". For any other type, no activity is sent, action stays
   * null, and Analytics.track is still called with it.
   */
  @Override
  public final void setActivityType (ActivityType type) 
  {
	 boolean newState = false;
	 String action = null;
	 if (type == ActivityType.ACTIVITY_THUMBSUP) 
	 {
	   if (ActivityType.hasActivity (this.video.getPlayCount (), ActivityType.ACTIVITY_THUMBSUP))
	   {
		   MainActivity.getContentService().setActivity(video, post, ActivityType.ACTIVITY_THUMBSUP, false);
	   }
	   else
	   {
		   MainActivity.getContentService().setActivity(video,  post, ActivityType.ACTIVITY_THUMBSUP, true);
		   newState = true;
	   }
	   action = "Activity Thumb Up";
	 }
	 else if (type == ActivityType.ACTIVITY_THUMBSDOWN) 
	 {
		 if (ActivityType.hasActivity (this.video.getPlayCount (), ActivityType.ACTIVITY_THUMBSDOWN))
		 {
			 MainActivity.getContentService().setActivity(video, post, ActivityType.ACTIVITY_THUMBSDOWN, false);
		 }
		 else
		 {
			 MainActivity.getContentService().setActivity(video,  post, ActivityType.ACTIVITY_THUMBSDOWN, true);
			 newState = true;
		 }
		 action = "Activity Thumb Down";
	 }
	 else if (type == ActivityType.ACTIVITY_FAVORITE) 
	 {
		 if (ActivityType.hasActivity (this.video.getPlayCount (), ActivityType.ACTIVITY_FAVORITE))
		 {
			 MainActivity.getContentService().setActivity(video, post, ActivityType.ACTIVITY_FAVORITE, false);
		 }
		 else
		 {
			 MainActivity.getContentService().setActivity(video, post, ActivityType.ACTIVITY_FAVORITE, true);
			 // Only setting a favorite refreshes the home screen; clearing one does not.
			 MainActivity.getAppSettings().refreshHomeScreen();
			 newState = true;
		 }
		 action = "Activity Watch Later";
	 }
	 else if (type == ActivityType.ACTIVITY_WATCHED || type == ActivityType.ACTIVITY_SHARED) 
	 {
		 MainActivity.getContentService().setActivity(video, post, type, true);
		 if (type == ActivityType.ACTIVITY_WATCHED) 
		 {
			 action = "Activity Watched";  
			 newState = true;
		 }
		 else if (type == ActivityType.ACTIVITY_SHARED) 
		 {
			 action = "Activity Shared";
			 newState = true;
		 }
		 else
		 {
			 newState = true;
		 }
	 }	 
	 
	 Map<String, String> properties = new HashMap<String, String>();
	 properties.put("Value", Boolean.toString(newState));
	 Analytics.track(action, properties);
  }
  
  /**
   * Sends the activity type to every action listener; data and fromRemote are not used.
   */
  @Override
  public final void onChannelUpdated (VideoSource data, ActivityType activityType, boolean fromRemote)
  {
    for (VideoItemListener listener : this.listeners)
      listener.onActivityChanged (this, activityType);
  }
  
  /**
   * Skips an observer already present, compared with equals.
   */
  @Override
  public final void addItemObserver (ItemObserver observer)
  {
    if (this.observers.indexOf (observer) < 0)
      this.observers.add (observer);
  }
  
  /**
   * A listener already present is ignored. During a notification pass the add is posted as an
   * AddDelegateTask that calls this method again later. Otherwise each missing bitmap with no load
   * in flight gets a load started. A null request from loadImage clears both thumbnails and posts
   * a notify.
   */
  @Override
  public final void addChangeListener (ItemChangeListener delegate)
  {
    if (this.delegates.indexOf (delegate) < 0)
    {
      // The no-argument Handler posts to the calling thread's Looper, so this path must run on a
      // thread that has one.
      if (this.notifying)
        new Handler().post (new AddDelegateTask (this, delegate));    
      else
      {
        this.delegates.add (delegate);
        new StringBuilder("65656 Video channel = ").append(sectionTitle).append(" index = ").append(index).append(" delegates=").append(delegates.size());
        if (this.authorThumb == null && this.authorThumbCallback == null)
        {
          this.authorThumbCallback = new AuthorThumbCallback (this);
          this.authorThumbRequest = this.post.loadImage (thumbWidth, thumbHeight, authorThumbCallback);
          if (this.authorThumbRequest == null)
            this.resetThumbs ();
        }
        if (this.channelThumb == null && this.channelThumbCallback == null)
        {
          this.channelThumbCallback = new ChannelThumbCallback (this, this);
          this.channelThumbRequest = this.video.loadImage (channelThumbCallback);
          if (this.channelThumbRequest == null)
            this.resetThumbs ();
        }
        // A newly added delegate gets onItemChanged right away if both bitmaps are already cached.
        this.notifyDelegates ();
      }
    }
  }
  
  @Override
  public final boolean isSameItem (VideoItem other)
  {
    // getDescription and getUrl return video.getVersion and post.getName here, so two
    // VideoChannels match when both pairs compare equal.
    return this.video != null && this.post != null && other != null 
            && this.video.getVersion ().compareTo (other.getDescription ()) == 0 
            && this.post.getName ().compareTo (other.getUrl ()) == 0;
  }
  
  /**
   * Duplicates are not filtered. The result is whatever video.saveTo(this) returns.
   */
  @Override
  public final boolean addActionListener (VideoItemListener listener)
  {
    this.listeners.add (listener);
    return this.video.saveTo (this);
  }
  
  @Override
  public final void removeItemObserver (ItemObserver observer)
  {
    this.observers.remove (observer);
  }
  
  @Override
  public final void removeChangeListener (ItemChangeListener delegate)
  {
    // Same deferral as in addChangeListener: the removal is posted and this method runs again once
    // notifying is false.
    if (this.notifying)
    {
      new Handler().post (new RemoveDelegateTask (this, delegate));
      return;
    }
    this.delegates.remove (delegate);
    // The last delegate leaving cancels both loads and drops both bitmaps; heldThumbCount drops and
    // gc runs only if a channel thumbnail was held.
    if (this.delegates.size () == 0)
    {
      boolean clear = false;
      new StringBuilder("656577 abort ").append(this.sectionTitle);
      if (this.channelThumbRequest != null)
        this.channelThumbRequest.cancel ();
      if (this.authorThumbRequest != null)
        this.authorThumbRequest.cancel ();
      // Called every time a channel's last delegate leaves, whether or not a load was pending.
      MainActivity.cancelPending();
      
      if (this.channelThumb != null) 
      {
        heldThumbCount --;
        new StringBuilder("6565 testCounter -- = ").append(heldThumbCount).append(" channel ").append(this.sectionTitle);
        clear = true;
      }
      
      this.authorThumb = null;
      this.channelThumb = null;
      if (clear) {
        // System.gc only requests a collection, which the VM may ignore.
        System.gc ();
      }
    }   
  }
  
  @Override
  public final boolean isReady ()
  {
    // True only when both bitmaps are present, which is the condition notifyDelegates needs.
    return this.channelThumb != null && this.authorThumb != null;
  }
  
  @Override
  public final boolean isActivityEnabled (ActivityType type)
  {
    return ActivityType.hasActivity (this.video.getPlayCount (), type);
  }
  
  /**
   * Detaches from the video only once no listeners remain; otherwise returns false. Removing an
   * absent listener from an empty list still calls removeFrom.
   */
  @Override
  public final boolean removeActionListener (VideoItemListener listener)
  {
    this.listeners.remove (listener);
    if (this.listeners.size () == 0) return this.video.removeFrom (this);
    return false;
  }
  
  @Override
  public final String getTitle ()
  {
    return this.video.getTitle ();
  }
  
  @Override
  public final String getSubtitle ()
  {
    return this.video.getUrl ();
  }
  
  /**
   * Maps the video's ribbon code to a ribbon drawable: 1 trending, 2 popular, 4 promoted. Any
   * other code gives null.
   */
  @Override
  public final Drawable getPlaceholder ()
  {
    Drawable result = null;
    switch (this.video.getRibbon ())
    
    {

      case 1:
      {
        result =  this.context.getResources ().getDrawable (R.drawable.channel_view_video_cell_trending_ribbon);
        break;
      }
      case 4: 
      {
        result =  this.context.getResources ().getDrawable (R.drawable.channel_view_video_cell_promoted_ribbon);
        break;
      }
      case 2: 
      {
        result =  this.context.getResources ().getDrawable (R.drawable.channel_view_video_cell_popular_ribbon);
        break;
      }
    }
    return result;
  }
  
  @Override
  public final Bitmap getThumbnail ()
  {
    return this.channelThumb;
  }
  
  /**
   * Shows one indicator, picked by priority: thumbs up, then thumbs down, then watch later, then
   * watched. For example, a video both liked and watched gets the thumbs-up icon. Null when none
   * applies.
   */
  @Override
  public final Drawable getOverlay ()
  {
    Drawable result = null;{
      int playCount = this.video.getPlayCount ();
      result =  ActivityType.hasActivity (playCount, ActivityType.ACTIVITY_THUMBSUP) ? 
              this.context.getResources ().getDrawable (R.drawable.channel_view_video_cell_indicator_thumb_up) : 
                ActivityType.hasActivity (playCount, ActivityType.ACTIVITY_THUMBSDOWN) ?
                    this.context.getResources ().getDrawable (R.drawable.channel_view_video_cell_indicator_thumb_down) : 
                      ActivityType.hasActivity (playCount, ActivityType.ACTIVITY_FAVORITE) ?
                          this.context.getResources ().getDrawable (R.drawable.channel_view_video_cell_indicator_watchlater) : 
                            ActivityType.hasActivity (playCount, ActivityType.ACTIVITY_WATCHED) ?
                                this.context.getResources ().getDrawable (R.drawable.channel_view_video_cell_indicator_watched) : null;
                            return result;
    }
  }
  
  @Override
  public final ChannelPageHost getHost ()
  {
    return this.section;
  }
  
  @Override
  public final Bitmap getAvatar ()
  {
    return this.authorThumb;
  }
  
  @Override
  public final VideoSource getSource ()
  {
    return this.video;
  }
  
  @Override
  public final String getDescription ()
  {
    return video.getVersion();
  }
  
  @Override
  public final int getViewCount ()
  {
    return video.getDuration();
  }
  
  @Override
  public final String getUrl ()
  {
    return post.getName();
  }
  
  @Override
  public final String getDuration ()
  {
    return post.getUrl();
  }
  
  @Override
  public final Date getCreatedAt ()
  {
    return post.getPublishDate();
  }
  
  @Override
  public final String getDateText ()
  {
    return post.getId();
  }
  
  /**
   * Picks a source icon from post.getDuration(). Codes 1 to 7 and 1000001 each have their own
   * drawable; any other value, 0 included, gets video_post_source_vodio.
   */
  @Override
  @SuppressWarnings ("deprecation")
  public final Drawable getStartIcon ()
  {
    Drawable result = null;
    switch (this.post.getDuration ())
    {
      case 1: result =  this.context.getResources ().getDrawable (R.drawable.video_post_source_rss); break;
      case 2: result =  this.context.getResources ().getDrawable (R.drawable.video_post_source_facebook); break;
      case 3: result =  this.context.getResources ().getDrawable (R.drawable.video_post_source_twitter); break;
      case 4: result =  this.context.getResources ().getDrawable (R.drawable.video_post_source_youtube); break;
      case 5: result =  this.context.getResources ().getDrawable (R.drawable.video_post_source_vimeo); break;
      case 6: result =  this.context.getResources ().getDrawable (R.drawable.video_post_source_dailymotion); break;
      case 7: result =  this.context.getResources ().getDrawable (R.drawable.video_post_source_aol); break;
     case 1000001: result =  this.context.getResources ().getDrawable (R.drawable.video_post_source_appsfire); break;
      default: result =  this.context.getResources ().getDrawable (R.drawable.video_post_source_vodio); break;
    }
    return result;
  }
  
  /**
   * Picks a watermark from video.getType(). Types 2 and 4 to 8 have one; any other type, 1 and 3
   * included, gives null.
   */
  @Override
  @SuppressWarnings ("deprecation")
  public final Drawable getEndIcon ()
  {
    Drawable result = null;
    switch (this.video.getType ())
    {
      case 2: result = this.context.getResources ().getDrawable (R.drawable.video_water_mark_facebook); break;
      case 4: result =  this.context.getResources ().getDrawable (R.drawable.video_water_mark_youtube); break;
      case 5: result =  this.context.getResources ().getDrawable (R.drawable.video_water_mark_vimeo); break;
      case 6: result =  this.context.getResources ().getDrawable (R.drawable.video_water_mark_dailymotion); break;
      case 7: result =  this.context.getResources ().getDrawable (R.drawable.video_water_mark_aol); break;
      case 8: result =  this.context.getResources ().getDrawable (R.drawable.video_water_mark_viddy); break;
    }
    return result;
  }
  
  /**
   * Clearing both bitmaps makes isReady false. The NotifyDelegatesTask is posted rather than run,
   * so delegates get onItemDetached on a later loop turn, even when this is called from inside
   * addChangeListener.
   */
  public final void resetThumbs ()
  {
    this.authorThumb = null;
    this.channelThumb = null;
    new Handler ().post (new NotifyDelegatesTask (this, this));
  }
}
