/*
 * Lists three game end reasons as int constants 0, 1 and 2, with a source-retained IntDef
 * annotation that lets lint check int fields and parameters against them.
 */
package app.game;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface GameEndReasons {

    int END_NORMAL = 0;
    int END_ABORTED = 1;
    int END_TIMEOUT = 2;


    @IntDef({
            END_NORMAL,
            END_ABORTED,
            END_TIMEOUT,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface GameEndReasonDef {

    }

}
