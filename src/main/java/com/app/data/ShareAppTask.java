/*
 * Reports a list of account references to the backend in the background, as repeated account_id
 * form fields in one POST. It returns true only when the reply's status is "ok", and false when
 * the status is missing or differs. A non-success HTTP status surfaces as ApiException through
 * SneakyThrows.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.net.ApiException;
import com.app.net.ApiResponse;
import lombok.SneakyThrows;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class ShareAppTask extends AsyncLoaderBase {

	private RemoteSession owner;
	private List accounts;

	ShareAppTask(Callback callback, RemoteSession parent, List params) {
		super(callback);
		owner = parent;		
		accounts = params;
	}

	@Override
	@SneakyThrows
	protected final Object doInBackground(Object[] args) {
		boolean result = false;
    	RemoteSession session = owner;
		List refs = accounts;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each list element must be an AccountRef, or the cast throws ClassCastException; an empty
		// list still sends the request, with no account ids.
		for (AccountRef ref : (List<AccountRef>)refs) {
			params.add(new BasicNameValuePair("account_id", ref.getId()));
		}
		final ApiResponse response = UserSession.httpClient
				.post("http://app.streamhub.example/user/just_discovered_app/", params, 
						Collections.unmodifiableList(UserSession.getInstance().requestParams));
		if (! response.isSuccess()) {
			new StringBuilder("Share - ")
				.append("Network Error Status=")
				.append(response.getStatus())
				.append(" parameters=")
				.append(params.toString());
			throw new ApiException(response.getStatus());
		}
		JSONObject json = response.getJson();
		if (json.has("status")) {
			return json.getString("status").equals("ok");
		}
		else {
			new StringBuilder("Share App - ")
				.append("Error Status=")
				.append(response.getStatus())
				.append(" parameters=")
				.append(params.toString())
				.append("result")
				.append(response.getBody());
		}
        // Reached only when the reply lacks a status, so this always returns false.
        return result;
	}
}
