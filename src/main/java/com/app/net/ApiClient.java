package com.app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import b.a.a.a.a.h;

/**
 * HTTP client of the app's servers. Parameters go in the query (GET) or as a form (POST); header
 * pairs go with every request. The system property "app.server" (scheme, host and port) takes the
 * place of every URL's own host, keeping path and query.
 */
public class ApiClient {
    public static final String SERVER_PROPERTY = "app.server";

    public ApiResponse get(String url, List params, List headers) throws IOException {
        String query = encode(params);
        return execute("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, headers, null, null);
    }

    public ApiResponse post(String url, List params, List headers) throws IOException {
        return execute("POST", url, headers, "application/x-www-form-urlencoded", encode(params).getBytes("UTF-8"));
    }

    public ApiResponse request(String url, List params, List headers) throws IOException {
        return params == null ? get(url, null, headers) : post(url, params, headers);
    }

    public ApiResponse send(String url, List params, List headers) throws IOException {
        return post(url, params, headers);
    }

    public ApiResponse upload(String url, h builder, List headers) throws IOException {
        HttpEntity entity = builder.a();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        return execute("POST", url, headers, entity.getContentType().getValue(), out.toByteArray());
    }

    /** Opens a connection to url, or to the same path on the configured server. */
    public static HttpURLConnection open(String url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            int start = url.indexOf("://");
            int path = url.indexOf('/', start + 3);
            url = server + (path < 0 ? "/" : url.substring(path));
        }
        return (HttpURLConnection) new URL(url).openConnection();
    }

    protected void addHeaders(HttpURLConnection connection) {
    }

    private ApiResponse execute(String method, String url, List headers, String type, byte[] body) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod(method);
            addHeaders(connection);
            if (headers != null) {
                for (Object header : headers) {
                    NameValuePair pair = (NameValuePair) header;
                    connection.addRequestProperty(pair.getName(), pair.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", type);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new ApiResponse(status, in == null ? "" : new String(readAll(in), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String encode(List params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Object param : params) {
                NameValuePair pair = (NameValuePair) param;
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }
}
