/*
 * Wraps one topic bundle's JSON object and reads its keys on demand, so a missing key becomes
 * null, 0 or a default instead of an exception. getBundleType classifies the bundle from the
 * topic_type string. loadThumbnail either fetches the thumb URL through the session image cache or
 * delivers a bundled icon at once.
 */
package com.app.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.common.Callback;
import com.app.vodio.R;

class TopicBundleData implements BundleData
{
	public TopicBundleData(JSONObject _json)
	{
		json = _json;
	}
	
	private String getThumbUrl()
	{
		String thumbUrl = null;
		try
		{
			thumbUrl = json.getString("thumb_url");
		}
		catch (JSONException x)
		{
		}
	
		return thumbUrl;
	}

	@Override
	public String getTopicId()
	{
		String topicId = null;
		
		try
		{
			topicId = json.getString("topic_id");
		}
		catch (JSONException x)
		{
		}
		
		return topicId;
	}
	
	@Override
	public final boolean loadThumbnail(Callback cb)
	{
		String thumbUrl = getThumbUrl();
		boolean result;
		
		// With no URL, the bundled add-channel icon is decoded and passed to cb immediately; false
		// means only that decoding failed.
		if (thumbUrl == null || thumbUrl.equals(""))
		{
			Bitmap bitmap = BitmapFactory.decodeResource(UserSession.getInstance().context.getResources(), R.drawable.add_channel_icon_my_vodio);
			if (bitmap != null)
			{
				cb.onSuccess(bitmap);
				result = true;
			}
			else
			{
				result = false;
			}			
		}
		else
		{
			result = UserSession.getInstance().imageCache.loadImage(thumbUrl, cb);
		}
		
		return result;
	}
	
	@Override
	public String getTopicName()
	{
		String topicName = null;
		
		try
		{
			topicName = json.getString("topic_name");
		}
		catch (JSONException x)
		{
		}
		
		return topicName;
	}

	@Override
	public final int getColor()
	{
		int color = 0;
		
		try
		{
			String colorText = json.getString("color");
			// Both "#" and an empty string become opaque black; a value that parseColor rejects
			// leaves 0, as does a missing key.
			if (colorText.equals("#") || colorText.equals(""))
			{
				colorText = "#000000";
			}
			try
			{
				color = Color.parseColor(colorText);
			}
			catch (Exception cp)
			{
				String message = "color=" + colorText + " json = " + json.toString(); 
			}
		}
		catch (JSONException x)
		{
		}
	
		return color;
	}
	
	@Override
	public final BundleType getBundleType()
	{
		BundleType type = null;
	
		String topicType = getTypeString();
		
		// Values are matched as exact strings. A missing topic_type defaults to "0" and gives
		// NORMAL, and "user_channels" gives YOUR_VODIO. Any unlisted value, such as "5", gives
		// null, so callers must handle null.
		if (topicType.equals("0"))
		{
			type = BundleType.BUNDLE_TYPE_NORMAL;
		}
		else if (topicType.equals("1"))
		{	
			type = BundleType.BUNDLE_TYPE_MAIN_CHANNELS;
		}
		else if (topicType.equals("2"))
		{	
			type = BundleType.BUNDLE_TYPE_WHATS_NEW;
		}
		else if (topicType.equals("user_channels"))
		{	
			type = BundleType.BUNDLE_TYPE_YOUR_VODIO;
		}
		else if (topicType.equals("9999999999"))
		{	
			type = BundleType.BUNDLE_TYPE_ACTIVITY;
		}
		
		return type;
	}
	
	public String getTypeString()
	{
		String topicType = "0";
		
		try
		{
			topicType = json.getString("topic_type");
		}
		catch (JSONException x)
		{
		}
		
		return topicType;
	}
	
	@Override
	public final int getImageType()
	{
		int imageType = 0;
		
		try
		{
			// getInt accepts numbers and numeric strings; a missing or non-numeric value leaves 0.
			imageType = json.getInt("image_type");
		}
		catch (JSONException x)
		{
		}
		
		return imageType;
	}

	JSONObject json;
}
