/*
 * Message whose title is a fixed string and whose subtitle is the topic_id inside its info object,
 * or null when either key is missing.
 */
package com.app.data;

import org.json.JSONException;
import org.json.JSONObject;

final class NewChannelMessage extends BaseMessage implements NamedMediaInfo {

	public NewChannelMessage(JSONObject json) {
		super(json);
	}

	@Override
	public String getTitle() {
		return "new_channel";
	}

	@Override
	public String getSubtitle() {
		String topicId = null;
		try {
			topicId = json.getJSONObject("info").getString("topic_id");
		} catch (JSONException e) {
		}
		return topicId;
	}

}
