/*
 * Unchecked exception that carries an integer HTTP error code along with its message.
 */
package com.cyvitia.core.domain.remote;

public class HttpRemoteException extends RuntimeException {

    private static final long serialVersionUID = -1114897190745766939L;

    public int httpErrorCode;

    public HttpRemoteException(int httpErrorCode, String message) {
        super(message);
        this.httpErrorCode = httpErrorCode;
    }

    @Override
    public String toString() {
        // Appends the message a second time after the default class-and-message text.
        return super.toString() + " (message: " + getMessage() + ")";
    }
}
