/*
 * Sends a user's device push token and registration id to the server on a background task, adding
 * the previous token and registration id only when they are known. Any exception is swallowed and
 * the task always yields null, so callers learn nothing of the outcome.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.app.common.AsyncTaskBase;

final class UpdateDeviceTokenTask extends AsyncTaskBase
{
	private String token, registrationId, oldToken, oldRegistrationId, userId;

	UpdateDeviceTokenTask(String _userId, String _token, String _registrationId, String _oldToken, String _oldRegistrationId)
	{
		userId = _userId;
		token = _token;
		registrationId = _registrationId;
		oldToken = _oldToken;
		oldRegistrationId = _oldRegistrationId;
	}

	private Void updateToken()
	{
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("registration_id", registrationId));

			// A null old value is left out of the request entirely rather than sent empty.
			if (oldToken != null)
			{
				params.add(new BasicNameValuePair("old_token", oldToken));
			}
			if (oldRegistrationId != null)
			{
				params.add(new BasicNameValuePair("old_registration_id", oldRegistrationId));
			}

			// The shared session parameters go with every call as a read-only view of the
			// session's list.
			UserSession.httpClient.send("http://app.example/user_data/update_device_token/", params, Collections.unmodifiableList(UserSession.getInstance().requestParams)).isSuccess();
		}
		catch (Exception ex)
		{
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] os)
	{
		return updateToken();
	}
}
