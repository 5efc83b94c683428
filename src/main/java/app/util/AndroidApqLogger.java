package app.util;

import android.util.Log;

import g.d.a.a.v.a;

/**
 * Only d and e write output, both at error level. The others discard messages, and a() always
 * returns false.
 */
public class AndroidApqLogger implements a {
    public static final String TAG = "AndroidApqLogger";


    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void b(String s, Object... objects) {
    }

    @Override
    public void c(String s, Object... objects) {
    }

    @Override
    public void d(String s, Object... objects) {
        // String.format throws if s holds a format specifier that does not fit the arguments.
        Log.e(TAG, String.format(s, objects));
    }

    @Override
    public void e(Throwable throwable, String s, Object... objects) {
        Log.e(TAG, String.format(s, objects), throwable);
    }
}
