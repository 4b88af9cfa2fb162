package com.app.data;

import android.graphics.Bitmap;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.net.ApiException;
import com.app.net.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.json.JSONObject;

import b.a.a.a.a.e;
import b.a.a.a.a.h;
import b.a.a.a.a.a.a_2;
import b.a.a.a.a.a.b_2;

/**
 * Creates the account by multipart upload. Without a session user id it sends nothing and returns
 * false.
 */
final class RegisterTask extends AsyncLoaderBase {
	private UserService service;
	private String firstName;
	private String lastName;
	private String email;
	private String username;
	private String password;
	private Bitmap photo;

	/**
	 * Argument order is username, password, first name, last name, email, photo. shareWithImage
	 * fills these from title, subject, url, urltext and imageText.
	 */
	RegisterTask(Callback callback, UserService service,
			String username, String password, String firstName,
			String lastName, String email, Bitmap photo) {
		super(callback);
		this.service = service;
		this.username = username;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.photo = photo;
	}

	@Override
	protected Object doInBackground(Object... params) throws Exception {
		// Fields match server api definition
		String first_name = firstName;
		String last_name = lastName;
		String email = this.email;

		String setUsername = username;
		String setPassword = password;

		Bitmap bitmap = photo;

		boolean success = false;
		String userId = UserSession.getInstance().getUserId();
		if (userId != null) {
			h builder = new h(e.BROWSER_COMPATIBLE, (byte) 0);
			builder.a("user_id", new b_2(userId));
			builder.a("username", new b_2(setUsername));
			builder.a("password", new b_2(setPassword));

			// First and last name are optional. Every other text field is always sent.
			if (first_name != null) {
				builder.a("first_name", new b_2(first_name));
			}
			if (last_name != null) {
				builder.a("last_name", new b_2(last_name));
			}

			builder.a("email", new b_2(email));

			// Push id is loaded from preferences on first use
			UserSession session = UserSession.getInstance();
			// Push and registration ids are loaded from preferences on first use and kept on the
			// session. Each is omitted when none is stored.
			if (session.devicePushId == null) {
				session.devicePushId = session.getPreference("api_device_apid");
			}
			String token = session.devicePushId;
			if (token != null) {
				builder.a("token", new b_2(token));
			}

			session = UserSession.getInstance();
			if (session.deviceRegistrationId == null) {
				session.deviceRegistrationId = session.getPreference("api_device_registration_id");
			}
			String registrationId = session.deviceRegistrationId;
			if (registrationId != null) {
				builder.a("registration_id", new b_2(registrationId));
			}

			if (bitmap != null) {
				ByteArrayOutputStream working = new ByteArrayOutputStream();

				// Scales to exactly 120x120 without filtering, so the aspect ratio is not kept.
				// The result is sent as JPEG at quality 100.
				bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, working);
				builder.a("photo", new a_2(working.toByteArray(),
						"photo"));

			}
			String api = UserSession.getInstance().getBaseUrl() + "user_data/secure/profile/create/";

			ApiResponse serverResponse = UserSession.httpClient.upload(api, builder,
					Collections.unmodifiableList(UserSession.getInstance().requestParams));

			if (!serverResponse.isSuccess()) {
				new StringBuilder().append(
						"Register - Network Error Status=").append(
						(serverResponse.getStatus()));
				throw new ApiException(serverResponse.getStatus());
			}

			JSONObject json = serverResponse.getJson();

			if (json.has("error")) {
				new StringBuilder().append(
						"Register - call fail result=").append(
						(json.toString()));
				throw new Exception(json.getString("error"));
			}

			// Now we have to set the api user id
			UserSession.getInstance().setUserId(json.getString("id"));
			UserSession.getInstance().setFirstName(
					json.getString("first_name"));
			UserSession.getInstance().setLastName(json.getString("last_name"));
			UserSession.getInstance().setEmail(json.getString("email"));
			UserSession.getInstance()
					.setUsername(json.getString("username"));
			UserSession.getInstance().setRegistered(true);

			if (json.has("photo")) {
				UserSession.getInstance().setPhotoUrl(
						json.getString("photo"));
			}

			success = true;
		}

		return success;
	}
}
