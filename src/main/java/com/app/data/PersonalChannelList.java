package com.app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login response's "personal" channels, one per account type, each with its linked "account"
 * when there is one.
 */
final class PersonalChannelList implements PersonalChannels {
    List entries = new ArrayList();

    PersonalChannelList(JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                JSONObject item = array.getJSONObject(i);
                AccountChannel channel = new AccountChannel(item, null);
                channel.account = item.optJSONObject("account");
                entries.add(channel);
            } catch (JSONException e) {
            }
        }
    }
}
