/*
 * Account operations against the server: static blocking calls for sign-in, username check and
 * password reset, plus async wrappers that start one background task each and report only whether
 * it started. A failed HTTP status throws ApiException; an error key in a sign-in or reset
 * response throws an Exception carrying the server's text, while bad JSON yields false. Sign-in
 * clears the message cache and local store before filling the session. isRegistered caches the
 * registered flag from preferences on the session until SignOutTask nulls it.
 */
package com.app.data;

import android.graphics.Bitmap;

import com.app.common.AsyncTaskBase;
import com.app.common.Callback;
import com.app.net.ApiException;
import com.app.net.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class UserService implements ShareTarget {
	// Sign in
	public static Boolean signIn(String username, String password) throws Exception {
		Boolean success = false;

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("username", username));
		pairs.add(new BasicNameValuePair("password", password));

		String userId = UserSession.getInstance().getUserId();

		// A session without a user id sends 0, so the request always has a user_id field.
		if (userId == null) {
			userId = "0";
		}
		pairs.add(new BasicNameValuePair("user_id", userId));
		
		// Sign-in goes to the session's base URL, while the username check and reset below use a
		// fixed host.
		String api = UserSession.getInstance().getBaseUrl() + "user_data/secure/profile/signin/";

		ApiResponse serverResponse = UserSession.httpClient.post(api, pairs,
				Collections.unmodifiableList(UserSession.getInstance().requestParams));

		if (!serverResponse.isSuccess()) {
			new StringBuilder().append(
					"SignIn - Network Error Status=").append(
					(serverResponse.getStatus()));
			throw new ApiException(serverResponse.getStatus());
		}

		try {
			JSONObject json = serverResponse.getJson();

			// This Exception is not a JSONException, so it leaves the try and reaches the caller;
			// only JSON failures become a false result.
			if (json.has("error")) {
				new StringBuilder().append(
						"Register - call fail result=").append(
						(json.toString()));
				throw new Exception(json.getString("error"));
			}

			// On success clear cached data
			UserSession.getInstance().messageCache.clear();
			UserSession.getInstance().localStore.clear();

			// Set session data
			UserSession.getInstance().setUserId(json.getString("id"));
			UserSession.getInstance().setFirstName(
					json.getString("first_name"));
			UserSession.getInstance()
					.setLastName(json.getString("last_name"));
			UserSession.getInstance().setEmail(json.getString("email"));
			// The username comes from the argument, not from the response.
			UserSession.getInstance().setUsername(username);

			if (json.has("photo")) {
				UserSession.getInstance().setPhotoUrl(
						json.getString("photo"));
			}

			new UserSettings().initDefaults();

			UserSession.getInstance().setRegistered(true);

			success = true;

		} catch (JSONException e) {
		}
		return success;
	}

	// Check if a given username exists
	public static boolean isUsernameTaken(String username) throws Exception {
		boolean success;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		String api = "https://service.example" + "/user/is_taken/";

		ApiResponse response = UserSession.httpClient.get(api, params,
				Collections.unmodifiableList(UserSession.getInstance().requestParams));
		if (!response.isSuccess()) {
			new StringBuilder().append(
					"IsUsernameTaken - Network Error Status=").append(
					(response.getStatus()));
			throw new ApiException(response.getStatus());
		}
		success = false;
		try {
			JSONObject json = response.getJson();
			// Any non-zero users count means taken, e.g. {"users":1} gives true; a missing users
			// key gives false.
			if (json.has("users")) {
				success = (json.getInt("users") != 0);
			} else {
				new StringBuilder().append(
						"IsUsernameTaken - result error=").append(
						(json.toString()));
			}
		} catch (JSONException e) {
		}
		return success;
	}

	public static boolean requestPasswordReset(String email) throws Exception {
		boolean success;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		String api = "https://service.example" + "/user/psw/reset/";

		ApiResponse response = UserSession.httpClient.post(api,
				params, Collections.unmodifiableList(UserSession.getInstance().requestParams));

		if (!response.isSuccess()) {
			new StringBuilder().append(
					"IsUsernameTaken - Network Error Status=").append(
					(response.getStatus()));
			throw new ApiException(response.getStatus());
		}
		success = false;
		try {
			JSONObject json = response.getJson();
			// Any error key fails the reset with the server's text; otherwise the result is true.
			if (json.has("error")) {
				new StringBuilder().append(
						"Register - call fail result=").append(
						(json.toString()));
				throw new Exception(json.getString("error"));
			}
			success = true;
		} catch (JSONException e) {
		}

		return success;
	}

	@Override
	public boolean signOutAsync(Callback callback) {
		AsyncTaskBase task = new SignOutTask(callback, this)
				.start();
		// True unless start returns null.
		return task != null;
	}

	@Override
	public boolean isUsernameTakenAsync(String username, Callback callback) {
		// The username travels as a String array, which IsUsernameTakenTask casts back to read its
		// first element.
		AsyncTaskBase task = new IsUsernameTakenTask(callback, this)
				.start(new String[] { username });
		return task != null;
	}

	@Override
	public boolean signInAsync(String username, String password, Callback callback) {
		AsyncTaskBase task = new SignInTask(callback, this, username,
				password).start();
		return task != null;
	}

	@Override
	public boolean registerAsync(String username, String password, String firstName,
			String lastName, String email, Bitmap photo,
			Callback callback) {
		// Arguments are passed in the order RegisterTask's constructor expects: username and
		// password before the names.
		AsyncTaskBase task = new RegisterTask(callback, this,
				username, password, firstName, lastName, email, photo).start();
		return task != null;
	}

	@Override
	public boolean requestPasswordResetAsync(String email, Callback callback) {
		AsyncTaskBase task = new RequestPasswordResetTask(callback,
				this, email).start();
		return task != null;
	}

	@Override
	public boolean isRegistered() {
		UserSession session = UserSession.getInstance();
		// Only the stored value registered counts as true; a missing or different value caches
		// false until the field is nulled again.
		if (session.userRegistered == null) {
			String flag = session.getPreference("api_user_registered");
			if (flag != null && flag.equals("registered")) {
				session.userRegistered = true;
			} else {
				session.userRegistered = false;
			}
		}
		Boolean flag = session.userRegistered;
		return flag != null && flag;
	}

}
