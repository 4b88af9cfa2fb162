/*
 * Wraps a search response: id and name come from the top-level keys, the type string is fixed as
 * search, and getItems turns each object in the results array into a SearchChannel.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Search channels
final class SearchResults extends TopicBundleData implements ItemListSource {

	public SearchResults(JSONObject json) {
		super(json);
	}

	@Override
	public String getTopicId() {
		String id = null;
		try {
			id = json.getString("id");
		} catch (JSONException e) {
		}
		return id;
	}

	@Override
	public String getTopicName() {
		String name = null;
		try {
			name = json.getString("name");
		} catch (JSONException e) {
		}
		return name;
	}

	@Override
	public String getTypeString() {
		return "search";
	}

	@Override
	public List getItems() {
		List items = null;
		try {
			JSONArray searchResults = json.getJSONArray("results");
			items = new ArrayList();

			JSONObject searchJson;
			for (int i = 0; i < searchResults.length(); i++) {
				searchJson = searchResults.getJSONObject(i);
				items.add(new SearchChannel(searchJson));
			}

		} catch (JSONException e) {
			// A missing results array or any entry that is not an object yields null rather than a
			// partial list, so callers must handle null.
			items = null;
		}
		return items;
	}

}
