/*
 * Downloads the current user's messages in the background and stores them in the shared message
 * cache, marking the owning RemoteSession as having messages. It returns true after a successful
 * fetch and false when no user id is known. A non-success HTTP status surfaces as an ApiException
 * thrown out of the background method.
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
import org.json.JSONArray;

final class FillMessagesTask extends AsyncLoaderBase {

	private RemoteSession owner;

	FillMessagesTask(RemoteSession parent, Callback callback) {
		super(callback);
		owner = parent;		
	}
	
	@Override
	@SneakyThrows
	protected final Object doInBackground(Object[] args) {
    	RemoteSession session = owner;
		String userId = UserSession.getInstance().getUserId();
		// Without a logged-in user id nothing is requested and the task reports false.
		if (userId != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("u", userId));
			final ApiResponse response = UserSession.httpClient.get(
						"http://app.streamhub.example/user/get_user_messages/", 
						params, Collections.unmodifiableList(UserSession.getInstance().requestParams));
        	if (! response.isSuccess()) {
				new StringBuilder("FillMessages - ")
					.append("Network Error Status=")
					.append(response.getStatus());
    			throw new ApiException(response.getStatus());
        	}
        	// The flag is set before insertion, so the session's getMessages stops returning null
        	// even if inserting the body throws.
        	session.hasMessages = true;
    		UserSession.getInstance().messageCache
    			.insertMessages(new JSONArray(response.getBody()));				
			return true;
		}			
		return false;
	}
}
