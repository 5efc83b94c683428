/*
 * Unchecked exception recording a required player range as minimum and maximum, plus an actual
 * count for callers to compare against that range. As a RuntimeException it need not be declared.
 */
package live.hatch.exceptions;

public class PlayerCountMismatchException extends RuntimeException {
    public final int requiredMinPlayerCount;
    public final int requiredMaxPlayerCount;
    public final int actualPlayerCount;

    /**
     * Argument order is min, max, then actual; all are plain ints with no range check here.
     */
    public PlayerCountMismatchException(
        int requiredMinPlayerCount, int requiredMaxPlayerCount, int actualPlayerCount) {
        this.requiredMinPlayerCount = requiredMinPlayerCount;
        this.requiredMaxPlayerCount = requiredMaxPlayerCount;
        this.actualPlayerCount = actualPlayerCount;
    }

    public int getActualPlayerCount() {
        return actualPlayerCount;
    }

    public int getRequiredMaxPlayerCount() {
        return requiredMaxPlayerCount;
    }

    public int getRequiredMinPlayerCount() {
        return requiredMinPlayerCount;
    }
}
