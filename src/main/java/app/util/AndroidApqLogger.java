package app.util;

import android.util.Log;

import com.birbit.android.jobqueue.log.CustomLogger;

/**
 * Only the two e methods write output, both at error level. The others discard messages, and
 * isDebugEnabled() always returns false.
 */
public class AndroidApqLogger implements CustomLogger {
    public static final String TAG = "AndroidApqLogger";


    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public void d(String s, Object... objects) {
    }

    @Override
    public void v(String s, Object... objects) {
    }

    @Override
    public void e(String s, Object... objects) {
        // String.format throws if s holds a format specifier that does not fit the arguments.
        Log.e(TAG, String.format(s, objects));
    }

    @Override
    public void e(Throwable throwable, String s, Object... objects) {
        Log.e(TAG, String.format(s, objects), throwable);
    }
}
