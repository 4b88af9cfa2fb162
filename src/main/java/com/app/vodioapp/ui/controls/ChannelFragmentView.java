/*
 * Observes a ChannelController and mirrors its name and non-null items as rows in a vertical
 * layout. Events that change content call update, which drops any pending redraw from the handler
 * before posting a new one, so a burst of events collapses into one run on the handler's thread.
 * run diffs the rows against the current items by view tag: rows whose item is gone are removed,
 * missing ones are inflated and appended, and existing rows are reused.
 */
package com.app.vodioapp.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.vodio.R;
import com.app.vodioapp.ui.channel.ChannelController;
import com.app.vodioapp.ui.channel.ChannelObserver;
import com.app.vodioapp.ui.channel.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel on the main screen: its title and a row per loaded item with the item's thumbnail
 * and title. Redraws are posted on the given handler.
 */
public final class ChannelFragmentView extends LinearLayout implements ChannelObserver, Runnable
{
  private ChannelController controller;
  private Handler handler;
  private TextView title;
  private LinearLayout items;

  public ChannelFragmentView(final Context context, final ChannelController controller, final Handler handler)
  {
    super(context);
    this.controller = controller;
    this.handler = handler;

    setOrientation(VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.view_channel, this, true);
    title = (TextView) findViewById(R.id.channel_title);
    items = (LinearLayout) findViewById(R.id.channel_items);

    // The observer is registered before the first fill, so any later change triggers update; run
    // is then called directly, on the constructing thread, to fill the view at once.
    controller.addObserver(this);
    controller.attachToView(this);
    run();
  }

  /**
   * Rows follow the controller's items; a thumbnail is kept once shown, as items drop theirs when
   * they leave the window.
   */
  @Override
  public final void run()
  {
    title.setText(controller.getName());

    List current = new ArrayList();

    for(int i = 0; i < controller.getItemCount(); i++)
    {
      if(controller.getItem(i) != null)
      {
        current.add(controller.getItem(i));
      }
    }

    // Walking backwards keeps the remaining child indexes valid while removing; contains and
    // findViewWithTag both match tags by the items' equals.
    for(int i = items.getChildCount() - 1; i >= 0; i--)
    {
      if(!current.contains(items.getChildAt(i).getTag()))
      {
        items.removeViewAt(i);
      }
    }

    for(Object object : current)
    {
      VideoItem item = (VideoItem) object;
      View row = items.findViewWithTag(item);

      if(row == null)
      {
        // Inflated without attaching (false) and then added with addView, so the new row goes
        // after the existing ones.
        row = LayoutInflater.from(getContext()).inflate(R.layout.view_channel_item, items, false);
        row.setTag(item);
        ((TextView) row.findViewById(R.id.item_title)).setText(item.getTitle());
        items.addView(row);
      }

      if(item.getThumbnail() != null)
      {
        ((ImageView) row.findViewById(R.id.item_thumb)).setImageBitmap(item.getThumbnail());
      }
    }
  }

  private void update()
  {
    handler.removeCallbacks(this);
    handler.post(this);
  }

  @Override
  public final void onItemRemoved()
  {
    update();
  }

  @Override
  public final void onBackgroundLoaded(final Bitmap bmp)
  {
  }

  @Override
  public final void onThumbnailLoaded(final Bitmap bmp)
  {
  }

  @Override
  public final void onChannelSet()
  {
    update();
  }

  @Override
  public final void onBadgeLoaded(final Bitmap bmp)
  {
  }

  @Override
  public final void onHeaderChanged()
  {
  }

  @Override
  public final void onWindowReady()
  {
    update();
  }

  @Override
  public final void onItemLoaded(final int pos, final VideoItem item)
  {
    update();
  }

  @Override
  public final void onStateChanged()
  {
  }

  @Override
  public final void onRefreshed()
  {
    // The page is reloaded before the redraw is queued, so the rows follow whatever items the
    // reload leaves.
    controller.reloadPage();
    update();
  }

  @Override
  public final void onContentUpdated()
  {
  }
}
