package com.app.net;

import java.net.HttpURLConnection;

/**
 * ApiClient that appends the app's name and version to the Java user agent.
 */
public class UserAgentApiClient extends ApiClient {
    private final String userAgent;

    public UserAgentApiClient(String userAgentPostfix) {
        userAgent = System.getProperty("http.agent", "Java") + userAgentPostfix;
    }

    @Override
    protected void addHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("User-Agent", userAgent);
    }
}
