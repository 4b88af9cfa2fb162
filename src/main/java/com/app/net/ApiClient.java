/*
 * Sends the app's HTTP requests through HttpURLConnection and wraps each answer as an ApiResponse.
 * get, post, request, send and upload all end in execute. execute opens the connection with open,
 * lets addHeaders and then the caller's header pairs set request properties, writes any body, and
 * reads the answer as UTF-8 text. Answers of any status are returned and only I/O failure becomes
 * ApiException with status 0, so callers check isSuccess themselves. open and download are static
 * and both honour the server property.
 */
package com.app.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * HTTP client of the app's servers. Parameters go in the query (GET) or as a form (POST); header
 * pairs go with every request; a call that gets no answer throws ApiException. The system
 * property "app.server" (scheme, host and port) takes the place of every URL's own host, keeping
 * path and query.
 */
public class ApiClient {
    public static final String SERVER_PROPERTY = "app.server";

    public ApiResponse get(String url, List params, List headers) throws ApiException {
        String query = encode(params);
        // An empty query leaves url unchanged; otherwise it is joined with "&" when url already
        // has a "?", else with "?".
        return execute("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, headers, null, null);
    }

    public ApiResponse post(String url, List params, List headers) throws ApiException {
        // The same encoding as the GET query becomes a UTF-8 form body.
        return execute("POST", url, headers, "application/x-www-form-urlencoded", encode(params).getBytes(StandardCharsets.UTF_8));
    }

    public ApiResponse request(String url, List params, List headers) throws ApiException {
        // Only null params choose GET; an empty list still POSTs an empty body.
        return params == null ? get(url, null, headers) : post(url, params, headers);
    }

    public ApiResponse send(String url, List params, List headers) throws ApiException {
        return post(url, params, headers);
    }

    public ApiResponse upload(String url, MultipartEntityBuilder builder, List headers) throws ApiException {
        // The entity is written to memory so execute can send its bytes with its own content type,
        // which carries the multipart boundary.
        HttpEntity entity = builder.build();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            entity.writeTo(out);
        } catch (IOException e) {
            throw new ApiException(e);
        }
        return execute("POST", url, headers, entity.getContentType().getValue(), out.toByteArray());
    }

    /** Opens a connection to url, or to the same path on the configured server. */
    public static HttpURLConnection open(String url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            // Everything from the first slash after "://" is kept and put after the property's
            // value; a URL with no such slash gets "/".
            int start = url.indexOf("://");
            int path = url.indexOf('/', start + 3);
            url = server + (path < 0 ? "/" : url.substring(path));
        }
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /** Saves what url answers into file, whole or not at all. */
    public static void download(String url, File file) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            // Any status but 200 throws before a file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP status " + connection.getResponseCode() + " for " + url);
            }
            // The data goes to a temporary file in the target's directory and is renamed only
            // after a full write, so the target never holds a partial body.
            File part = File.createTempFile(file.getName(), null, file.getParentFile());
            try (FileOutputStream out = new FileOutputStream(part)) {
                out.write(readAll(connection.getInputStream()));
            }
            part.renameTo(file);
        } finally {
            connection.disconnect();
        }
    }

    protected void addHeaders(HttpURLConnection connection) {
    }

    private ApiResponse execute(String method, String url, List headers, String type, byte[] body) throws ApiException {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestMethod(method);
            // The subclass hook runs first, then the caller's pairs are added on top.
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
            // Statuses from 400 up are read from the error stream, which may be null and then
            // gives an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new ApiResponse(status, in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Connect, write and read failures all become ApiException with status 0.
            throw new ApiException(e);
        } finally {
            if (connection != null) {
                // The connection is released whether the exchange succeeded or threw.
                connection.disconnect();
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns no bytes, then closes the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Null params give "", and a null value encodes as empty; pairs a=1 and b="x y" give
     * "a=1&b=x+y".
     */
    private static String encode(List params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Object param : params) {
                NameValuePair pair = (NameValuePair) param;
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), StandardCharsets.UTF_8));
            }
        }
        return query.toString();
    }
}
