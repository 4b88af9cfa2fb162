/*
 * Message built from JSON describing a shared item: text holds its URL, p its name and key,
 * sharer_name its id, time its publish date and type its duration. fromShare builds the same JSON
 * from a VideoSource, with a p value prefixed local- and a fixed sharer name and thumbnail URL.
 * Getters return null, or -1 for the duration, when their key is missing.
 */
package com.app.data;

import com.app.common.ImageCallback;
import com.app.common.ImageRequest;
import com.app.model.JsonMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareMessage extends JsonMessage implements MediaSource {

	public ShareMessage(JSONObject json) {
		super(json);
	}

	@Override
	public String getUrl() {
		String url = null;
		try {
			url = json.getString("text");
		} catch (JSONException e) {
		}
		return url;
	}

	private String getSharerThumb() {
		String url = null;
		try {
			new StringBuilder().append(
					"AuthorThumb ").append(json.getString("sharer_thumb"));
			url = json.getString("sharer_thumb");
		} catch (JSONException e) {
		}
		return url;
	}


	public static MediaSource fromShare(VideoSource item) {
		JSONObject json = new JSONObject();
		try {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

			// p is local- plus the item's version, e.g. version 7 gives local-7, which getName
			// returns and parseKey turns into the key.
			json.put("p", "local-" + item.getVersion());
			json.put("text", item.getTitle());
			// Formatted in UTC as yyyy-MM-dd HH:mm:ss, which getPublishDate reads back through
			// parseUtcDate.
			json.put("time", fmt.format(item.getPublishTime()));
			json.put("type", item.getType());
			json.put("original_id", item.getVersion());
			json.put("sharer_name", "Clipstream");
			json.put(
					"sharer_thumb",
					"http://service.example/__img__/"
							+ "AMIfv942-X6sOkJdg_XwkWlMuWGYoUMP-YgxnJu0Dnn5-1Q8HKOxwuDRyS4PS6iUS5uhB2nRZQ1bs7cPO1UGER"
							+ "5awRQSYWSTJvzef94QZuX27B4lxooSUTmZbdOIIdnXpv9A3CsFgRW3OUqBAsBDzKXiv5AxWDPvaw");
		} catch (JSONException e) {
		}
		// If a put throws, the message is still built from the keys set so far.
		return new ShareMessage(json);
	}

	@Override
	public ImageRequest loadImage(int maxWidth, int maxHeight,
			ImageCallback callback) {
		// The image shown is the sharer's thumbnail, not the shared item's own picture.
		return UserSession.getInstance().imageCache
				.requestImage(getSharerThumb(), maxWidth, maxHeight, callback);
	}

	@Override
	public String getName() {
		String name = null;
		try {
			name = json.getString("p");
		} catch (JSONException e) {
		}
		return name;
	}

	public static String parseKey(JSONObject json) throws JSONException {
		// Throws when p is missing; getKey turns that into a null key.
		return JsonMessage.formatKey("p", json.getString("p"));
	}

	@Override
	public String getKey() {
		String key = null;
		try {
			key = parseKey(json);
		} catch (JSONException e) {
		}
		return key;
	}

	@Override
	public int getDuration() {
		int duration = -1;
		try {
			// Any type that is not an int gives -1.
			duration = json.getInt("type");
		} catch (JSONException e) {
		}
		return duration;
	}

	@Override
	public Date getPublishDate() {
		Date d = null;
		try {
			String timeString = json.getString("time");
			d = UserSession.parseUtcDate(timeString);
		} catch (JSONException e) {
		}
		return d;
	}

	@Override
	public String getId() {
		String id = null;
		try {
			id = json.getString("sharer_name");
		} catch (JSONException e) {
		}
		return id;
	}
}
