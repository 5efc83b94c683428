/*
 * Holds an Instant timestamp through a setter and a getter.
 */
package app.presenter;

import org.threeten.bp.Instant;

public interface TimestampHolder {
    void setTimestamp(Instant timestamp);

    Instant getTimestamp();
}
