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

    /** A call that got no answer; status 0. */
    public ApiException(Throwable cause) {
        super(cause);
        this.status = 0;
    }

    public int getStatus() {
        return status;
    }
}
