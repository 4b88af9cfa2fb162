/*
 * Builds the client-side session from the login response JSON and acts as the network-backed
 * MediaService. The constructor copies configuration, messages, promotions and the badge count
 * into the UserSession singleton, and turns the channel array into a PersonalBundle. Later calls
 * read that state or change it through HTTP requests that each carry the shared request
 * parameters. Blocking operations such as addChannel, removeChannel, addAccount and removeAccount
 * throw ApiException on a non-success status through lombok's SneakyThrows. The Async methods
 * start background tasks bound to this session and a Callback.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.app.common.Callback;
import com.app.data.ads.AdConfig;
import com.app.net.ApiException;
import com.app.net.ApiResponse;
import lombok.SneakyThrows;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RemoteSession implements MediaService {
	private JSONObject response;
	private PersonalBundle channels;
	boolean hasMessages = false;
	PersonalChannelList personal;

	/**
	 * Requires a config object with fetch_url, fetch_types, process_url and secure_host, plus a
	 * channels array; if any is missing, a JSONException leaves the constructor. date_joined,
	 * messages, furl, front_channel, personal, promotion and badge are optional.
	 */
	@SneakyThrows
	public RemoteSession(JSONObject body) {
		response = body;		
		UserSession session = UserSession.getInstance();
		try {
			String joined = response.optString("date_joined", null);
			if (joined != null) {
				session.messageCache.setJoinedDate(UserSession.parseUtcDate(joined));
			}
			// Failures while caching messages are swallowed so a bad messages array does not abort
			// the session, and hasMessages then stays false.
			try {
				JSONArray messages = response.optJSONArray("messages");
				if (messages != null && messages.length() > 0) {
					session.messageCache.insertMessages(messages);
					hasMessages = true;
				}
			}
			catch (Exception e) {
			}
				
			JSONObject config = response.getJSONObject("config");
			session.fetchUrl = config.getString("fetch_url");
			String rewrites = session.fetchUrl;
			// Each config URL is also persisted as a preference next to its in-memory field.
			session.savePreference("api_fetch_url", session.fetchUrl);
			session.setFetchTypes(config.getJSONArray("fetch_types").toString());
			session.youtubePlayerFlag = config.optString("use_youtube_player", "0");
			session.savePreference("api_is_yt_player", session.youtubePlayerFlag);
			session.processUrl = config.getString("process_url");
			String pu = session.processUrl;
			session.savePreference("api_process_url", session.processUrl);
			session.setSecureHost(config.getString("secure_host"));
			// A missing furl leaves the session key unchanged instead of failing construction.
			try {
				session.setSessionKey(config.getString("furl"));
			} catch (Exception ex) {
			}
			
			JSONArray array = response.getJSONArray("channels");
			array.length();
			String id = response.optString("front_channel", null);
			// Without front_channel, the first channel's id, or "0", marks the front channel; an
			// empty channels array makes getJSONObject(0) throw.
			if (id == null) {
				id = array.getJSONObject(0).optString("id", "0");
			}			
			ArrayList<MediaStream> list = new ArrayList<MediaStream>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(parseChannel(item, id));
			}
			channels = new PersonalBundle(list);
			personal = new PersonalChannelList(response.optJSONArray("personal"));
			if (UserSession.getInstance().getSessionKey() != null) {
				new MessageBox(UserSession.getInstance().getSessionKey());
			}			
			
			JSONArray offers = response.optJSONArray("promotion");
			if (offers != null)
			UserSession.getInstance().dataStore.addPromotions(offers);
		} catch (JSONException e) {
			throw e;
		}
		
		// Badge defaults to "0", so badge_count is written on every login and replaces any earlier
		// value.
		String badge = response.optString("badge", "0");
		UserSession.getInstance().savePreference("badge_count", badge);
	}

	/**
	 * Picks the channel class from the type field: activity, "1" for account channels, and
	 * anything else becomes a ChannelModel. An account channel gets the first accounts entry whose
	 * id matches; with no match or no accounts array, its account stays unset.
	 */
	private MediaStream parseChannel(JSONObject item, String id)
			throws JSONException {
		MediaStream channel;
		if (item.getString("type").equals("activity")) {
			channel = new ActivityChannel(item, id);
		}
		else if (item.getString("type").equals("1")) {
			channel = new AccountChannel(item, id);
			JSONArray accounts = response.optJSONArray("accounts");
			for (int j = 0; accounts != null && j < accounts.length(); j++) {
				JSONObject account = accounts.getJSONObject(j);
				if (channel.getId().equals(account.optString("id"))) {
					((AccountChannel)channel).account = account;
					break;
				}
			}
		}
		else {
			channel = new ChannelModel(item, id);
		}
		return channel;
	}
		
	/**
	 * Returns null, not an empty list, until messages are loaded by the constructor or
	 * FillMessagesTask, and again after reset.
	 */
	@Override
	public List getMessages() {
		if (! hasMessages) {
			return null;
		}
		return UserSession.getInstance().messageCache.getMessages();
	}

	/**
	 * Only checks that a deep-link video id is pending; the returned channel has id -1 whatever
	 * that id is.
	 */
	@Override
	public MediaStream getDeepLinkChannel() {
		String id = UserSession.getInstance().getDeepLinkVideo();
		if (id == null) {
			return null;
		}
		return new DefaultChannel("-1");
	}

	@Override
	public List getPromotions() {
		return UserSession.getInstance().dataStore.promotions;
	}

	@Override
	public PersonalChannels getPersonalChannels() {
		return personal;
	}

	/**
	 * Clears the shared singleton field, so getApiHost returns null afterwards.
	 */
	@Override
	public void clearApiHost() {
		UserSession.getInstance().apiHost = null;
	}

	@Override
	public BundleSource getBundles() {
		return channels;
	}

	@Override
	public boolean hasUnreadMessages() {
		return UserSession.getInstance().messageCache.hasUnreadMessages();
	}

	/**
	 * Returns true only when the server answers with status "ok"; network errors, ApiException and
	 * JSON errors are all caught and yield false. extra is sent only when it is non-null.
	 */
	@Override
	public boolean postFeedback(String type, String email,
			String description, String rate, String extra) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", 
					UserSession.getInstance().getUserId()));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("email_address", email));
			params.add(new BasicNameValuePair("description", description));
			params.add(new BasicNameValuePair("rate", rate));
			if (extra != null) {
				params.add(new BasicNameValuePair("extra", extra));
			}
			final ApiResponse response = UserSession.httpClient.post(
					"http://app.streamhub.example/user_data/user_feedback/",
					params, Collections.unmodifiableList(UserSession.getInstance().requestParams));
			if (!response.isSuccess()) {
				throw new ApiException(response.getStatus());
			}
			JSONObject json = response.getJson();
			if (json.has("status")) {
				return json.getString("status").equals("ok");
			}
			else {
				new StringBuilder("SendFeedback - ")
					.append("Network Error json=")
					.append(json.toString());
			}
		} catch (Exception e) {
		}		
		return false;
	}

	@Override
	public String getApiHost() {
		return UserSession.getInstance().apiHost;
	}

	@Override
	public boolean hasMessages() {
		return hasMessages;
	}

	@Override
	public void reset() {
		hasMessages = false;
	}

	/**
	 * A positive amount is sent, and the new local badge is the stored count minus the amount,
	 * floored at 0; for example, stored 5 and amount 3 gives 2, and amount 8 gives 0. With an
	 * amount of 0 or less, no amount is sent and the local count becomes 0. The local count is
	 * saved whenever the reply has any status, even one other than success, and every failure
	 * returns false.
	 */
	@Override
	public boolean zeroBadge(int amount) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", 
					UserSession.getInstance().getUserId()));
			int value = 0;
			if (amount > 0) {
				String badge = UserSession.getInstance().getPreference("badge_count");
				value = (badge != null ? Integer.parseInt(badge) : 0 ) - amount;
				if (value < 0) {
					value = 0;
				}
				params.add(new BasicNameValuePair("amount", 
						String.valueOf(amount)));
			}
			final ApiResponse response = UserSession.httpClient.get(
					"http://app.streamhub.example/user_data/zero_badge/",
					params, Collections.unmodifiableList(UserSession.getInstance().requestParams));
			if (!response.isSuccess()) {
				String.format("ZeroBadge sent error %d", response.getStatus());
				throw new ApiException(response.getStatus());
			}
			JSONObject json = response.getJson();
			if (json.has("status")) {
				UserSession.getInstance().savePreference("badge_count", 
						String.valueOf(value));
				return json.getString("status").equals("success");
			}
			else {
				new StringBuilder("ZeroBadge - ")
					.append("Network Error json=")
					.append(json.toString());
			}
		} catch (Exception e) {
		}		
		return false;
	}

	@Override
	@SneakyThrows
	public boolean removeChannel(ChannelInfo info) {
		new StringBuilder("removeChannel ").append(info);
		String userId = UserSession.getInstance().getUserId();
		if (userId != null) {

			// The item leaves the local bundle before the request, so it stays removed locally
			// even when the request then throws.
			channels.removeItem(info);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("channel_id", info.getId()));
			params.add(new BasicNameValuePair("type", info.getType()));
			final ApiResponse response = 
					UserSession.httpClient.get(
							"http://app.streamhub.example/user/delete_channel/", 
							params, Collections.unmodifiableList(UserSession.getInstance().requestParams));
			if (! response.isSuccess()) {
				new StringBuilder("removeChannel - ")
					.append("Network Error Status=")
					.append(response.getStatus());
				throw new ApiException(response.getStatus());
			}
			JSONObject json = response.getJson();
			if (json.has("status")) {
				return json.getString("status").equals("ok");
			}
			else {
				new StringBuilder("removeChannel - ")
					.append("Network Error json=")
					.append(json.toString());
			}					
		}
		return false;
	}

	/**
	 * Requests the channel. While the returned channel reports zero videos, it polls the
	 * channel-fetch address every 5 seconds with the returned id and type until videos appear.
	 */
	@Override
	@SneakyThrows
	public MediaStream addChannel(ChannelInfo info) {
		String userId = UserSession.getInstance().getUserId();
		if (userId != null) {
			String type = info.getType();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("channel_id", info.getId()));
			params.add(new BasicNameValuePair("type", type));
			// Types 4 and 5 also send three colors as lowercase hex without a prefix or leading
			// zeros; for example, 0xFF00FF00 becomes ff00ff00 and 0x00FF00 becomes ff00.
			if (type.equals("4") || type.equals("5")) {
				params.add(new BasicNameValuePair("color", 
						 Integer.toHexString(info.getBasicColor())));
				params.add(new BasicNameValuePair("middle_color", 
						 Integer.toHexString(info.getMiddleColor())));
				params.add(new BasicNameValuePair("top_color", 
						 Integer.toHexString(info.getTopColor())));
			}
			boolean busy = false; // polling until the channel is ready
			MediaStream model = null;
			String uri = "http://app.streamhub.example/user/add_channel/";
			JSONObject json;
			do {
				final ApiResponse response = UserSession.httpClient.get(uri, params, 
						Collections.unmodifiableList(UserSession.getInstance().requestParams));
				if (! response.isSuccess()) {
					new StringBuilder("addChannel - ")
						.append("Network Error Status=")
						.append(response.getStatus());
					throw new ApiException(response.getStatus());
				}
				json = response.getJson();
				// A reply without a channel ends the call with null and skips both the local add
				// and the event publication.
				if (! json.has("channel")) {
					return null;
				}
				try {
					model = parseChannel(json.getJSONObject("channel"), null);
					if(model.getVideoTotal()==0){
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("user_id", userId));
						params.add(new BasicNameValuePair("channel_id", model.getId()));
						params.add(new BasicNameValuePair("type", model.getType()));
						uri = "http://app.streamhub.example/user/get_channel/";
						Thread.sleep(5000);
						busy = true;
					} else {
						busy = false;
					}
				} catch (JSONException e) {
					
				}
			} while (busy);
			// Only the final model is added to the bundle, and the last reply's JSON is published.
			if (model != null) {
				channels.items.add(model);
			}				
			
			ChannelEvents.publish(json);
			return model;
		}
		return null;
	}

	/**
	 * A missing status or a status of "0", "1" or "2" counts as success: the reply JSON becomes
	 * the account of every personal entry of the given type, and the last match's account is
	 * returned. Any other status returns null.
	 */
	@Override
	@SneakyThrows
	public AccountRef addAccount(String token, AccountType type) {
		AccountRef result = null;
		String userId = UserSession.getInstance().getUserId();
		if (userId != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("type", 
					String.valueOf(type.value)));
			final ApiResponse response = UserSession.httpClient.post(
					"https://app.streamhub.example/user/add_account/",
					params, Collections.unmodifiableList(UserSession.getInstance().requestParams));
			if (!response.isSuccess()) {
				new StringBuilder("addAccount - ")
					.append("Network Error Status=")
					.append(response.getStatus());
				throw new ApiException(response.getStatus());
			}
			JSONObject json = response.getJson();
			if (! json.has("status") || json.optString("status").equals("0") || json.optString("status").equals("1") || json.optString("status").equals("2")) {
				for (AccountEntry s : (List<AccountEntry>) personal.entries) {
					if (s.getAccountType() == type) {
						((AccountChannel)s).account = json;
						result = s.getAccount();
					}
				}
			}
			else {
				new StringBuilder("error addAcount").append(json.toString());
			}
		}
		return result;
	}

	/**
	 * Only the first personal entry of the given type is considered; if it has no linked account,
	 * false is returned and nothing starts. The link is cleared and the entry is dropped from the
	 * bundle before the background request runs.
	 */
	@Override
	public boolean removeAccountAsync(AccountType type, Callback callback) {
		
		AccountEntry linked = null;
		for (AccountEntry stream : (List<AccountEntry>) personal.entries) {
			if (stream.getAccountType() == type) {
				if (stream.getAccount() != null) {
					linked = stream;
					((AccountChannel)linked).account = null;
				}
				break;
			}
		}
		
		if (linked == null) {
			return false;
		}
		
		channels.removeItem(linked);
		RemoveAccountTask task = new RemoveAccountTask(callback, this, type);
		return task.start(new Void[0]) != null;
	}

	@Override
	@SneakyThrows
	public boolean removeAccount(AccountType type) {
		String userId = UserSession.getInstance().getUserId();
		boolean result = false;
		if (userId != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("type",
					String.valueOf(type.value)));
			final ApiResponse response = UserSession.httpClient
					.get("http://app.streamhub.example/user/remove_account/", params,
							Collections.unmodifiableList(UserSession.getInstance().requestParams));
			if (!response.isSuccess()) {
				new StringBuilder("addAccount - ")
						.append("Network Error Status=")
						.append(response.getStatus());
				throw new ApiException(response.getStatus());
			}
			JSONObject json = response.getJson();
			if (!json.has("status")
					|| json.optString("status").equals("ok")) {
				result = true;
			} else {
				new StringBuilder("error addAcount").append(json
						.toString());
			}
		}
		return result;
	}

	/**
	 * Builds a new AdConfig from app_metadata on each call, or returns null when it is absent,
	 * which leaves InAppPurchaseManager.init with in-app disabled.
	 */
	@Override
	public AdConfig getStatus() {
		JSONObject status = response.optJSONObject("app_metadata");
		if (status == null) {
			return null;
		}
		return new AdConfig(status);
	}

	/**
	 * Returns the local store's contains answer for the item, with a null second argument; nothing
	 * is added here.
	 */
	@Override
	public boolean addActivityListener(LocalItem item) {
		return UserSession.getInstance().localStore.contains(item, null);
	}

	@Override
	public boolean removeActivityListener(LocalItem item) {
		return UserSession.getInstance().localStore.remove(item, null);
	}

	@Override
	public boolean addChannelAsync(ChannelInfo info, Callback callback) {
		AddChannelTask task = new AddChannelTask(callback, this); 
		return task.start(new ChannelInfo[]{info}) != null;
	}

	@Override
	public boolean setActivity(VideoSource source, MediaSource location,
			ActivityType type, boolean notify) {

		boolean result = UserSession.getInstance().localStore.setActivity(source, 
				location, type, notify);
		// After a successful, notified watched activity for the pending deep-link video, the
		// pending id is cleared, so getDeepLinkChannel returns null.
		if (result && type == ActivityType.ACTIVITY_WATCHED && notify) {
			if (source.getVersion().equals(UserSession.getInstance().getDeepLinkVideo())) {
				UserSession.getInstance().setDeepLinkVideo(null);
			}
		}
		return result;
	}

	@Override
	public boolean fillMessages(Callback callback) {
		FillMessagesTask task = new FillMessagesTask(this, callback);
		return task.start(new Void[0]) != null;
	}

	@Override
	public boolean reportDiscoveredApps(List refs, Callback callback) {
		ShareAppTask task = new ShareAppTask(callback, this, refs);
		return task.start(new Void[0]) != null;
	}

	@Override
	public boolean sendWatchTime(VideoSource source, float value, Callback callback) {
		WatchTimeTask task = new WatchTimeTask(callback, this, source, value);
		return task.start(new Void[0]) != null;
	}

	/**
	 * Skips the request and returns false when the stored badge is missing, zero or negative; a
	 * non-numeric badge makes Integer.parseInt throw NumberFormatException here.
	 */
	@Override
	public boolean zeroBadgeAsync(int amount, Callback callback) {
		String badge = UserSession.getInstance().getPreference("badge_count");
		int value = badge != null ? Integer.parseInt(badge) : 0;
		if (value <= 0) {
			return false;
		}
		BadgeTask task = new BadgeTask(callback, this, amount);
		return task.start(new Void[0]) != null;
	}

	@Override
	public boolean addAccountAsync(String token, AccountType type, Callback callback) {
		AddAccountTask task = new AddAccountTask(callback, this, token, type);
		return task.start(new Void[0]) != null;
	}

	@Override
	public boolean postFeedbackAsync(String type, String email,
			String description, String rate, String extra, Callback callback) {
		FeedbackTask task = new FeedbackTask(callback, this, type, email, description, rate, extra);
		return task.start(new Void[0]) != null;
	}

	@Override
	public boolean sendToChannel(VideoSource source, ChannelInfo info,
			Callback callback) {
		SendChannelTask task = new SendChannelTask(callback, this, source, info);
		return task.start(new Void[0]) != null;
	}

	@Override
	public boolean removeChannelAsync(ChannelInfo info, Callback callback) {
		RemoveChannelTask removeChannelTask = new RemoveChannelTask(callback, this);
		return removeChannelTask.start(new ChannelInfo[]{info}) != null;
	}
}
