// Stand-in for Sinch's IncorrectCodeException (com.sinch.verification): the code given to verify() is not the one sent.
package com.sinch.verification;

public class IncorrectCodeException extends Exception {
    public IncorrectCodeException(String message) {
        super(message);
    }
}
