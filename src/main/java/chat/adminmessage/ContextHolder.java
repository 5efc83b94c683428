/*
 * Keeps one Context in a public field set by the constructor.
 */
package chat.adminmessage;

import android.content.Context;

public class ContextHolder {
    public Context context;
    public ContextHolder(Context context) {
        this.context = context;
    }
}
