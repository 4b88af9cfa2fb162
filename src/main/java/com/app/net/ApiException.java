package com.app.net;

/**
 * A server call that did not succeed; carries the HTTP status.
 */
public class ApiException extends Exception {
    private final int status;

    public ApiException(int status) {
        super("HTTP status " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
