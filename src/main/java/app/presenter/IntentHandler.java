/*
 * Single-method sink that takes an Android Intent and returns nothing to the caller.
 */
package app.presenter;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
