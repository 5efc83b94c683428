// Stand-in for Helpshift's InstallException (Helpshift support SDK, served only in a far older
// version): the install credentials were refused.
package com.helpshift.exceptions;

public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
