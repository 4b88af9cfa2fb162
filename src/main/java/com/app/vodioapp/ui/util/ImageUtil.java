package com.app.vodioapp.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.app.data.VideoPost;
import com.app.vodioapp.ui.channel.VideoChannel;
import com.app.vodioapp.ui.channel.VideoItem;
import com.app.vodioapp.ui.views.ChannelPageHost;

/**
 * Bitmap and item helpers of the channel screens.
 */
public final class ImageUtil
{
  private ImageUtil()
  {
  }

  /**
   * A copy of the image with the count written in its lower right corner, or null when the image
   * cannot be copied.
   */
  public static Bitmap applyCount(final int count, final Bitmap bitmap)
  {
    Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);

    if(result == null)
    {
      return null;
    }

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    paint.setTextSize(result.getHeight() / 4f);
    paint.setTextAlign(Paint.Align.RIGHT);
    new Canvas(result).drawText(String.valueOf(count), result.getWidth() - paint.getTextSize() / 2, result.getHeight() - paint.getTextSize() / 2, paint);
    return result;
  }

  /**
   * The item of one video post (its video and its share) at the given position of a host.
   */
  public static VideoItem createVideoItem(final VideoPost post, final Context context, final ChannelPageHost host, final int index)
  {
    return new VideoChannel(post.getPost(), post.getVideo(), context, host, index);
  }

  /**
   * The image's average color, or 0 without an image.
   */
  public static int getAverageColor(final Bitmap bitmap)
  {
    if(bitmap == null)
    {
      return 0;
    }

    return Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
  }

  /**
   * Scaled to the given width, keeping the aspect ratio.
   */
  public static Bitmap resizeBitmap(final Bitmap bitmap, final int width)
  {
    int newWidth = Math.max(1, width);
    int newHeight = Math.max(1, bitmap.getHeight() * newWidth / bitmap.getWidth());
    return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
  }

  public static int toDp(final int px, final Context context)
  {
    return (int) (px / context.getResources().getDisplayMetrics().density);
  }
}
