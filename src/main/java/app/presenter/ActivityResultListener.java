/*
 * Callback contract that receives an Android Intent together with an int request code and an int
 * result code.
 */
package app.presenter;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
