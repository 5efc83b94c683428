/*
 * Holds one immutable string, exposed as a public field and through getValue.
 */
package app.recommendation;

public class BlockId {

    public final String value;

    public BlockId(String value) {

        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
