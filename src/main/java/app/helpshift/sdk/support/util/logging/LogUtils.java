/*
 * Static helpers for the support screens. Every logging method funnels into write, which sends the
 * line to the console logger and to the log store, each only once its static field is set. The
 * variants differ only in the level they pass, and all of them ignore the extras argument. The
 * other helpers read theme colours and tint drawables, scale images, show or hide the keyboard,
 * and build toasts, snackbars, file intents and fragment transactions.
 */
package app.helpshift.sdk.support.util.logging;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.helpshift.sdk.logs.LogStore;
import app.helpshift.sdk.logs.output.ConsoleLogger;

/**
 * The support SDK's helpers: logging (to the console logger and the log store once install has
 * set them), theme colours and tints, toasts and snackbars, the keyboard, files and fragments.
 */
public class LogUtils {

    public static Pattern emailPattern;
    public static Pattern urlPattern;
    /**
     * Both stay null until set elsewhere; while either is null, lines meant for that output are
     * dropped.
     */
    public static LogStore logStore;
    public static ConsoleLogger logger;
    /**
     * The crash handler reads this to decide whether to log an uncaught exception.
     */
    public static boolean errorReportingEnabled;

    protected LogUtils() {
    }

    public static void log(String tag, String message, Throwable error, Object extras) {
        // Always logged at debug level.
        write(Log.DEBUG, tag, message, error);
    }

    public static void log(int level, String tag, String message, Throwable[] errors, Object extras) {
        // Only the first throwable is passed on; a null or empty array logs without one.
        write(level, tag, message, errors == null || errors.length == 0 ? null : errors[0]);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(String tag, String message, Throwable error) {
        write(Log.ERROR, tag, message, error);
    }

    public static void logError(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void logError(String tag, String message, Throwable error, Object extras) {
        write(Log.ERROR, tag, message, error);
    }

    public static void logException(String tag, String message, Throwable error, Object extras) {
        write(Log.ERROR, tag, message, error);
    }

    /**
     * The two outputs are independent. The store still applies its own open, enabled and level
     * checks, and it keeps the text but not the throwable.
     */
    private static void write(int level, String tag, String message, Throwable error) {
        if (logger != null) {
            logger.log(level, tag, message, error);
        }
        if (logStore != null) {
            logStore.add(level, tag, message);
        }
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large screen layouts count as tablets. The size bits are masked out of
        // screenLayout before the comparison.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static List<String> toStringList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        // An empty array gives an empty list.
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public static float dpToPx(Context context, float dp) {
        // Example: 16 dp on a screen of density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The colour the context's theme gives the attribute. */
    public static int getThemeColor(Context context, int attr) {
        TypedArray values = context.getTheme().obtainStyledAttributes(new int[]{attr});
        // An attribute the theme doesn't define yields 0. The array is recycled right after this
        // read and must not be used once recycled.
        int color = values.getColor(0, 0);
        values.recycle();
        return color;
    }

    /** The theme colour of the attribute as "#rrggbb". */
    public static String getColorHex(Context context, int attr) {
        // The mask drops the alpha byte and %06x pads to six digits, so 0xff00aa33 becomes
        // "#00aa33".
        return String.format("#%06x", getThemeColor(context, attr) & 0xffffff);
    }

    public static void tintDrawable(Context context, Drawable drawable, int attr) {
        if (drawable != null) {
            // SRC_ATOP keeps the drawable's shape and alpha and paints it in the colour. A null
            // drawable is left alone.
            drawable.setColorFilter(getThemeColor(context, attr), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** Sets the drawable as the view's background, tinted with the theme colour of the attribute. */
    public static void setBubbleBackground(Context context, View view, int drawableId, int attr) {
        // mutate() gives this drawable its own state, so the tint doesn't reach other drawables
        // loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        tintDrawable(context, drawable, attr);
        view.setBackground(drawable);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Snackbar makeSnackbar(View view, CharSequence text, int duration) {
        return Snackbar.make(view, text, duration);
    }

    public static void showKeyboard(Context context, View view) {
        // The view takes focus first, because showSoftInput acts on the focused view.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A view intent for the file through the app's file provider, readable by the app that opens it. */
    public static Intent getOpenFileIntent(Context context, File file, String mimeType) {
        // The authority is the package name plus ".fileprovider", so the app must declare a
        // provider with that authority that covers the file's path. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the app that opens the intent read the content URI temporarily.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Decodes the image file, scaled down to at most maxSize pixels a side (-1: full size). */
    public static Bitmap decodeBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A maxSize of 0 or less decodes at full size.
        if (maxSize > 0) {
            // The first pass reads only the dimensions and no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample size doubles until the longer side fits. Example: a 4000 x 3000 image
            // with maxSize 1000 tests 4000, 2000 and then 1000, so it stops at 4 and decodes about
            // 1000 x 750.
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        // Returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /** Shows the fragment in the container, on the back stack when asked. */
    public static void replaceFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The tag also names the back-stack entry, so popping that name undoes this replace.
            transaction.addToBackStack(tag);
        }
        // commit() applies the change later on the main thread, and it throws if the manager's
        // state has already been saved.
        transaction.commit();
    }
}
