/*
 * Checked exception that carries a numeric ad error code and puts it in its message as "error
 * code: N".
 */
package live.hatch.exceptions;

public class AdException extends Exception {
    public final int errorCode;

    public AdException(int errorCode) {
        super("error code: " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
