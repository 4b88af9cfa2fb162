/*
 * Posts a configuration parameter list supplied by the caller, plus the session-wide parameters,
 * to the configure endpoint on a background task. Exceptions are swallowed and the task always
 * yields null.
 */
package com.app.data;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import com.app.common.AsyncTaskBase;
import com.app.net.ApiResponse;

final class UserConfigTask extends AsyncTaskBase
{
    private List configParams;

    UserConfigTask(List params)
	{
        // The list is kept by reference, so whatever it holds when the task runs is what gets
        // sent.
        configParams = params;
	}

	private Void sendConfig()
	{
        try
        {
            ApiResponse resp = UserSession.httpClient.post("http://app.example/user/configure/", configParams, Collections.unmodifiableList(UserSession.getInstance().requestParams));
            resp.isSuccess();

            JSONObject jObject = resp.getJson();
            //normally we should receive {"status": "ok"}
            if (!jObject.has("status") || !jObject.getString("status").equals("ok"))
            {
                String message = "UserConfig sent" + jObject.toString();
            }
        }
        catch (Exception x)
        {
        }

        return null;
	}

	@Override
	protected final Object doInBackground(Object[] os)
	{
		return sendConfig();
	}
}
