/*
 * Receives an account photo, draws it shrunk into the top-left of the connected badge for the
 * account's type, and hands the composite to every observer of the controller. If anything fails,
 * observers get the plain photo instead, and onError does nothing.
 */
package com.app.vodioapp.ui.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.app.common.Callback;
import com.app.data.AccountRef;
import com.app.vodio.R;

import java.util.Iterator;

final class BadgeCallback implements Callback
{
  private AccountRef account;
  private ChannelController controller;

  BadgeCallback(final ChannelController controller, final AccountRef account)
  {
    this.controller = controller;
    this.account = account;
  }

  @Override
  public final void onSuccess(final Object result)
  {
    Bitmap bitmap = (Bitmap) result;
    Bitmap badge;

    try
    {
      // Any other account type leaves badge null, so createBitmap throws and the catch path
      // delivers the photo without a badge.
      switch(this.account.getType())
      {
		case ACCOUNT_TYPE_FACEBOOK:
		  badge = BitmapFactory.decodeResource(controller.context.getResources(), R.drawable.facebook_connected);
		  break;
	
		case ACCOUNT_TYPE_TWITTER:
		  badge = BitmapFactory.decodeResource(controller.context.getResources(), R.drawable.twitter_connected);
		  break;
	
		case ACCOUNT_TYPE_YOUTUBE:
		  badge = BitmapFactory.decodeResource(controller.context.getResources(), R.drawable.youtube_connected);
		  break;
	
		case ACCOUNT_TYPE_GPLUS:
		  badge = BitmapFactory.decodeResource(controller.context.getResources(), R.drawable.google_connected);
		  break;
	
		default:
		  badge = null;
      }
	
	  // The composite takes the badge's size, not the photo's.
	  Bitmap overlayBitmap = Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888);
	  Canvas canvas = new Canvas(overlayBitmap);
	  Paint paint = new Paint();
	  Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	  Rect badgeRect = new Rect(0, 0, badge.getWidth(), badge.getHeight());
	  // The photo fills about 86% of the badge from (1,1): a 100 by 100 badge gives a rectangle
	  // from 1,1 to 86,86. The badge is then drawn full size on top.
	  Rect dst = new Rect(1, 1, (int) (badgeRect.width() * 0.86), (int) (badgeRect.height() * 0.86));
	  paint.setAntiAlias(true);
	  canvas.drawARGB(0, 0, 0, 0);
	  canvas.drawBitmap(bitmap, src, dst, paint);
	  canvas.drawBitmap(badge, badgeRect, badgeRect, paint);
  
	  Iterator it = controller.observers.iterator();
  
      while(it.hasNext())
      {
        ((ChannelObserver) it.next()).onBadgeLoaded(overlayBitmap);
      }
    }
    catch(final Throwable t)
    {
      Iterator it = controller.observers.iterator();

      while(it.hasNext())
      {
        ((ChannelObserver) it.next()).onBadgeLoaded(bitmap);
      }
    }
  }

  @Override
  public final void onError(final Throwable t)
  {
  }
}
