/*
 * Channel entry from a search result, reading its id, display name and type from the channel_id,
 * popularity_text and channel_type keys, each null when absent. Each colour getter falls back to
 * averageColor when the inherited colour is 0; ThumbnailTask fills averageColor after loading the
 * thumbnail.
 */
package com.app.data;

import com.app.common.AsyncTaskBase;
import com.app.common.Callback;

import org.json.JSONException;
import org.json.JSONObject;

final class SearchChannel extends ChannelData implements NamedItem  {
	/**
	 * Stays 0 until ThumbnailTask.doInBackground computes it from the loaded bitmap.
	 */
	int averageColor = 0;
	public SearchChannel(JSONObject json) {
		super(json);
	}
	
	@Override
	public String getId() {  
		String id = null;
		try {
			id = json.getString("channel_id");
		} catch (JSONException e) {
		}
		return id;
	}

	@Override
	public String getName() {
		String name = null;
		try {
			name = json.getString("popularity_text");
		} catch (JSONException e) {
		}
		return name;
	}

	@Override
	public String getType() {
		String type = null;
		try {
			type = json.getString("channel_type");
		} catch (JSONException e) {
		}
		return type;
	}
	
	@Override
	public int getBasicColor() {
		int c = super.getBasicColor();
		return c != 0 ? c : averageColor;
	}

	@Override
	public int getMiddleColor() {
		int c = super.getMiddleColor();
		return c != 0 ? c : averageColor;
	}

	@Override
	public int getTopColor() {
		int c = super.getTopColor();
		return c != 0 ? c : averageColor;
	}
	
	/**
	 * Channel types "4" and "5" load through ThumbnailTask, which also sets averageColor. Other
	 * types go straight to the image cache. A null or empty URL returns false.
	 */
	@Override
	public boolean loadThumbnail(Callback callback) {
		boolean success = true;
		String thumbUrl = getThumbUrl();

		if (thumbUrl != null && !thumbUrl.equals("")) {
			if (getType().equals("4") || getType().equals("5")) {
				// true here only means the task started, not that the image has loaded; a null
				// from start counts as failure.
				AsyncTaskBase task = new ThumbnailTask(this, callback).start(new String[] { thumbUrl });
				if (task == null) {
					success = false;
				}
			} else {
				success = UserSession.getInstance().imageCache.loadImage(thumbUrl, callback);
			}
		} else {
			success = false;
		}

		return success;
	}
}
