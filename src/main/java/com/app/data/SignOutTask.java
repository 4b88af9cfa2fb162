/*
 * Background task that signs the current user out on the server, then wipes local user state.
 * Shared preferences are cleared except the current and previous device push and registration ids,
 * the message cache and local store are cleared, session fields are nulled, default settings are
 * set up again and the user is marked unregistered. With no user id nothing is sent and the result
 * is false; a failed HTTP status throws.
 */
package com.app.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.net.ApiException;
import com.app.net.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class SignOutTask extends AsyncLoaderBase {
	private UserService service;

	SignOutTask(Callback callback, UserService service) {
		super(callback);
		this.service = service;
	}

	@Override
	protected Object doInBackground(Object... params) throws Exception {
		boolean success = false;

		String userId = UserSession.getInstance().getUserId();
		if (userId != null) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("user_id", userId));
			String api = UserSession.getInstance().getBaseUrl() + "user_data/secure/profile/signout/";

			ApiResponse serverResponse = UserSession.httpClient.post(api, pairs,
					Collections.unmodifiableList(UserSession.getInstance().requestParams));

			if (!serverResponse.isSuccess()) {
				new StringBuilder().append(
						"SignOut - Network Error Status=").append((serverResponse.getStatus()));

				throw new ApiException(serverResponse.getStatus());
			}

			JSONObject json = serverResponse.getJson();

			// An error key only ends the task with false: no exception, and no local state is
			// cleared.
			if (json.has("error")) {
				new StringBuilder().append(
						"SignOut - call fail result=").append(
						(json.toString()));
			} else {
				UserSession session = UserSession.getInstance();
				
				// Read before the clear below, which removes every preference key.
				String prevApid = session.getPreference("api_old_device_apid");
				String prevRegId = session.getPreference("api_old_device_registration_id");

				// The session's ids are refreshed from storage so they are written back below and
				// remain in memory after sign-out.
				session.devicePushId = session.getPreference("api_device_apid");
				session.deviceRegistrationId = session.getPreference("api_device_registration_id");
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(session.context);

				SharedPreferences.Editor edit = prefs.edit();
				// SharedPreferences applies clear before the puts in the same commit, so the four
				// device id values survive it.
				edit.clear();
				edit.putString("api_old_device_apid", prevApid);
				edit.putString("api_old_device_registration_id", prevRegId);
				
				edit.putString("api_device_apid", session.devicePushId);
				edit.putString("api_device_registration_id", session.deviceRegistrationId);
				edit.commit();

				// On success clear cached data
				session.messageCache.clear();
				session.localStore.clear();

				// Reset session data
				session.userId = null;
				session.userPreferences = null;
				session.apiHost = null;
				session.username = null;
				session.firstName = null;
				session.lastName = null;
				session.photoUrl = null;
				session.email = null;
				// Resetting to null makes isRegistered read the preference again.
				// setRegistered(false) then sets it.
				session.userRegistered = null;
				session.facebookToken = null;
				session.lastLogin = null;
				new UserSettings().initDefaults();

				UserSession.getInstance().setRegistered(false);

				success = true;
			}
		}

		return success;
	}
}
