/*
 * An error body read from JSON that carries one integer code. A missing code key leaves the int at
 * its default of 0. Equality and hash depend only on that code.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ErrorResponse {

    /**
     * Named constants for code values to compare with getCode().
     */
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_2001 = 2001;
    @SerializedName("code")
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && ErrorResponse.class == o.getClass()) {
            ErrorResponse that = (ErrorResponse) o;
            return this.code == that.code;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{Integer.valueOf(this.code)});
    }

    @Override
    public String toString() {
        // Printed under the label RequestError rather than the class name.
        return "RequestError{code=" + this.code + '}';
    }
}
