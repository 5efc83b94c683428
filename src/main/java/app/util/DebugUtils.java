/*
 * Debugging helpers that format a Bundle as text, list a ViewGroup's direct children and their
 * visibility, fire a storage permission request, and write a Bitmap to a PNG file. The helpers
 * share no state except requestCodeCounter, which hands out increasing request codes.
 */
package app.util;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import live.hatch.HatchApplication;

public class DebugUtils {
    /**
     * Starts at 1 and is incremented once per permission request, so each request in the process
     * gets a distinct code.
     */
    public static final AtomicInteger requestCodeCounter = new AtomicInteger(1);

    /**
     * Joins key=value pairs with ", " in key-set order, so keys a=1 and b=x give "a=1, b=x"; an
     * empty bundle yields an empty string.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) return "<null bundle>";

        StringBuilder sb = new StringBuilder(100);
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(key + "=" + bundle.get(key));
        }
        return sb.toString();
    }

    @Deprecated
    public static List<View> getChildViews(ViewGroup vg) {
        // Adds only direct children, in index order, without descending into nested groups.
        List<View> ret = new ArrayList<>(vg.getChildCount());
        for (int i = 0; i < vg.getChildCount(); i++) {
            ret.add(vg.getChildAt(i));
        }
        return ret;
    }

    @Deprecated
    public static List<Pair<Boolean, View>> getChildVisibilityPairs(ViewGroup vg) {
        // Maps the children synchronously, keeping child order; each pair's flag is true only when
        // that child is VISIBLE.
        return RxUtils.collectBlocking(
                getChildViews(vg),
                o -> o.map(v -> new Pair<>(v.getVisibility() == View.VISIBLE, v)));
    }

    @Deprecated
    public static void requestStoragePermission(HatchApplication hatchApplication) {
        // Any error from the permission request goes to ErrorSubscriber instead of being left
        // unobserved.
        hatchApplication
                .getPermissionApi()
                .requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1234,
                        requestCodeCounter.getAndIncrement())
                .subscribe(new ErrorSubscriber<>());

    }

    @Deprecated
    public static void saveBitmapToSdcard(Bitmap bitmap) {
        // A null bitmap writes nothing.
        if (bitmap == null) return;

        File testFile = new File("/sdcard/test.png");
        OutputStream os = null;
        try {
            // If the file cannot be opened, the failure is logged and the method returns before
            // compressing.
            os = new FileOutputStream(testFile);
        } catch (FileNotFoundException e) {
            Log.e(
                    "###",
                    "Could not write to test file: " + testFile.getAbsolutePath(),
                    e);
            return;
        }

        try {
            // PNG is lossless, so the quality value of 100 does not change the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            testFile.getAbsolutePath();
        } finally {
            // The stream is closed even if compress throws, and a failure while closing is
            // ignored.
            try {
                os.close();
            } catch (IOException e) {
            }
        }
    }
}
