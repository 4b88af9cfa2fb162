/*
 * Background task that creates the user's profile on the server: it posts a multipart form with
 * the session's user id, credentials, optional names, email, stored device push ids and an
 * optional photo. On success it copies the returned profile into UserSession and marks the user
 * registered. With no user id in the session it sends nothing and returns false; a failed HTTP
 * status or an error key in the response throws instead.
 */
package com.app.data;

import android.graphics.Bitmap;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.net.ApiException;
import com.app.net.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

final class RegisterTask extends AsyncLoaderBase {
	/**
	 * Every text part is sent as text/plain in UTF-8, so non-ASCII names keep their characters.
	 */
	private static final ContentType TEXT = ContentType.create("text/plain", Consts.UTF_8);

	private UserService service;
	private String firstName;
	private String lastName;
	private String email;
	private String username;
	private String password;
	private Bitmap photo;

	/**
	 * Argument order is username, password, first name, last name, email, photo.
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

	/**
	 * params are ignored; every input comes from the constructor.
	 */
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
		// Registration attaches to the session's existing user id, so without one the result is
		// false and no request is made.
		if (userId != null) {
			// Browser-compatible mode writes each part with only a Content-Disposition header, as
			// a web form would.
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.addPart("user_id", new StringBody(userId, TEXT));
			builder.addPart("username", new StringBody(setUsername, TEXT));
			builder.addPart("password", new StringBody(setPassword, TEXT));

			if (first_name != null) {
				builder.addPart("first_name", new StringBody(first_name, TEXT));
			}
			if (last_name != null) {
				builder.addPart("last_name", new StringBody(last_name, TEXT));
			}

			builder.addPart("email", new StringBody(email, TEXT));

			// Push id is loaded from preferences on first use
			UserSession session = UserSession.getInstance();
			if (session.devicePushId == null) {
				session.devicePushId = session.getPreference("api_device_apid");
			}
			String token = session.devicePushId;
			if (token != null) {
				builder.addPart("token", new StringBody(token, TEXT));
			}

			session = UserSession.getInstance();
			// Same lazy load for the registration id; either id that is still null is left out of
			// the form.
			if (session.deviceRegistrationId == null) {
				session.deviceRegistrationId = session.getPreference("api_device_registration_id");
			}
			String registrationId = session.deviceRegistrationId;
			if (registrationId != null) {
				builder.addPart("registration_id", new StringBody(registrationId, TEXT));
			}

			if (bitmap != null) {
				ByteArrayOutputStream working = new ByteArrayOutputStream();

				// The photo is scaled to exactly 120 by 120 without filtering, whatever its aspect
				// ratio, then sent as quality-100 JPEG with the filename photo.
				bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, working);
				builder.addPart("photo", new ByteArrayBody(working.toByteArray(),
						"photo"));

			}
			String api = UserSession.getInstance().getBaseUrl() + "user_data/secure/profile/create/";

			// The session's request parameters are passed read-only, so the client cannot alter
			// the shared list.
			ApiResponse serverResponse = UserSession.httpClient.upload(api, builder,
					Collections.unmodifiableList(UserSession.getInstance().requestParams));

			if (!serverResponse.isSuccess()) {
				new StringBuilder().append(
						"Register - Network Error Status=").append(
						(serverResponse.getStatus()));
				throw new ApiException(serverResponse.getStatus());
			}

			JSONObject json = serverResponse.getJson();

			// A successful status can still carry an error key; its text becomes the thrown
			// exception's message.
			if (json.has("error")) {
				new StringBuilder().append(
						"Register - call fail result=").append(
						(json.toString()));
				throw new Exception(json.getString("error"));
			}

			// Now we have to set the api user id
			UserSession.getInstance().setUserId(json.getString("id"));
			// A missing field makes getString throw, leaving the setters already run applied and
			// setRegistered not reached.
			UserSession.getInstance().setFirstName(
					json.getString("first_name"));
			UserSession.getInstance().setLastName(json.getString("last_name"));
			UserSession.getInstance().setEmail(json.getString("email"));
			UserSession.getInstance()
					.setUsername(json.getString("username"));
			UserSession.getInstance().setRegistered(true);

			// The photo URL is optional in the response and only stored when present.
			if (json.has("photo")) {
				UserSession.getInstance().setPhotoUrl(
						json.getString("photo"));
			}

			success = true;
		}

		return success;
	}
}
