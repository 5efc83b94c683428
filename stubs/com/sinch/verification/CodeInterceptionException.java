// Stand-in for Sinch's CodeInterceptionException (com.sinch.verification): the code could not be read from the incoming SMS or call.
package com.sinch.verification;

public class CodeInterceptionException extends Exception {
    public CodeInterceptionException(String message) {
        super(message);
    }
}
