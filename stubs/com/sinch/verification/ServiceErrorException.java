// Stand-in for Sinch's ServiceErrorException (com.sinch.verification): the verification service
// answered with an HTTP error status.
package com.sinch.verification;

public class ServiceErrorException extends Exception {
    private final int statusCode;

    public ServiceErrorException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
