/*
 * Device- and framework-specific helpers. They unwrap a Context to an Activity or the application,
 * read system dimensions and flags, and handle fragment back navigation and overlays. They also
 * adjust window, toolbar, refresh and overscroll visuals. Several reach platform or library
 * internals by resource name or reflection, and fall back to 0, false or a log entry when those
 * are absent.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EdgeEffect;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.widget.EdgeEffectCompat;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

import app.activity.BaseActivity;
import q.a.v3.overlay.OverlayCondition;

import rx.functions.Action2;

public class Workaround {

    public static final String TAG = "Workaround";

    public static final String SAMSUNG_BRAND = "samsung";
    public static final String SAMSUNG_MANUFACTURER = "samsung";
    public static final int SLOOK_FEATURE_ID = 7;

    public static final String TV_STUBS_PACKAGE = "com.google.android.tv.frameworkpackagestubs";

    /**
     * Returns 0 when the theme lacks actionBarSize; otherwise the dimension becomes pixels, so
     * 56dp at density 3.0 gives 168.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Follows getBaseContext through nested ContextWrappers until an Activity appears, and returns
     * null when the chain ends on anything else.
     */
    public static Activity getActivity(final Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Starts from the application context and unwraps it the same way, returning null when no
     * HatchApplication is found.
     */
    public static HatchApplication getHatchApplication(final Context context) {
        return findHatchApplication(context.getApplicationContext());

    }

    public static HatchApplication findHatchApplication(final Context context) {
        if (context instanceof HatchApplication) {
            return (HatchApplication) context;
        } else if (context instanceof ContextWrapper) {
            return findHatchApplication(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    @Nullable
    public static BaseActivity<?> getBaseActivity(final Context context) {

        final Activity activity = getActivity(context);

        if (activity instanceof BaseActivity) {
            return (BaseActivity<?>) activity;
        }

        return null;
    }
    /**
     * Applies only when both brand and manufacturer equal "samsung", ignoring case. SlookImpl is
     * loaded by reflection and its static isFeatureEnabled is called with SLOOK_FEATURE_ID. Any
     * reflection failure or unboxing error yields 0.
     */
    public static int getSamsungEdgePadding(Context context) {

        try {
            if (!SAMSUNG_BRAND.equalsIgnoreCase(Build.BRAND) || !SAMSUNG_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER)) {
                return 0;
            }

            Class<?> sLook = Class.forName("com.samsung.android.sdk.look.SlookImpl");
            Method m = sLook.getDeclaredMethod("isFeatureEnabled", Integer.TYPE);

            if ((Boolean) m.invoke(null, SLOOK_FEATURE_ID)) {
                return context.getResources().getDimensionPixelOffset(R.dimen.samsung_edge_curve_padding);
            }

        } catch (Exception e) {

        }
        return 0;

    }

    /**
     * The platform dimension is looked up by name; an id of 0 means it is absent, so 0 is
     * returned.
     */
    public static int getNavigationBarHeight(final Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Depth-first: a visible fragment's children are tried before the fragment itself, so the
     * innermost back stack pops first. A fragment pops only when its user-visible hint is set and
     * its stack has entries. popBackStack is queued, so the stack shrinks after this returns.
     */
    public static boolean popChildFragments(FragmentManager fragmentManager) {

        if (fragmentManager == null) {
            return false;
        }

        for (final Fragment childFragment : fragmentManager.getFragments()) {

            if (childFragment == null || !childFragment.isVisible()) {
                continue;
            }

            final FragmentManager childFragmentManager = childFragment.getChildFragmentManager();
            if (popChildFragments(childFragmentManager)) {
                return true;
            } else if (childFragment.getUserVisibleHint()) {
                if (childFragmentManager.getBackStackEntryCount() > 0) {
                    childFragmentManager.popBackStack();
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Replaces all padding: left, top and right become 0 and bottom becomes the navigation bar
     * height.
     */
    public static void setBottomPaddingForNavBar(View navigationContainer, Context context) {
        navigationContainer.setPadding(0, 0, 0, Workaround.getNavigationBarHeight(context));
    }

    /**
     * Uses the default best match; no match, or a match in the TV stub package, counts as no real
     * app.
     */
    public static boolean isResolvedToRealApp(Context context, Intent appIntent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(appIntent, 0);

        if (info == null || info.activityInfo == null) {
            return false;
        }

        // Is resolved to TV stub app?
        return !TV_STUBS_PACKAGE.equals(info.activityInfo.packageName);
    }

    /**
     * Reads the framework's config_showNavigationBar boolean by name, and returns false when that
     * resource does not exist.
     */
    public static boolean hasNavigationBar(Context context) {
        final Resources resources = context.getResources();
        final int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id > 0) {
            return resources.getBoolean(id);
        }

        return false;
    }

    /**
     * True if any visible fragment implementing OverlayCondition reports isActive; other fragments
     * are skipped.
     */
    public static boolean hasActiveFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f == null || !f.isVisible() || !(f instanceof OverlayCondition) || !((OverlayCondition) f).isActive()) {
                continue;
            }
            return true;
        }
        return false;

    }

    /**
     * Does nothing when the toolbar has no ActionMenuView or its params are not
     * Toolbar.LayoutParams. Setting the edited params back applies the changes made by editor.
     */
    public static void editToolbarLayoutParams(View toolbar, Action2<View, Toolbar.LayoutParams> editor) {
        final ActionMenuView menuView = ViewUtil.findViewOfType(toolbar, ActionMenuView.class);

        if (menuView == null || !(menuView.getLayoutParams() instanceof Toolbar.LayoutParams)) {
            return;
        }

        final Toolbar.LayoutParams lp = (Toolbar.LayoutParams) menuView.getLayoutParams();
        editor.call(menuView, lp);
        menuView.setLayoutParams(lp);
    }

    /**
     * The spinner's end offset is 24dp in pixels; setRefreshing(true) is posted to the view's
     * queue instead of being called now.
     */
    public static void showRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, swipeRefreshLayout
                .getContext().getResources().getDisplayMetrics()));

        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
    }

    /**
     * The ensure methods create all four RecyclerView glows first, so every field holds an
     * EdgeEffectCompat. Each wrapped EdgeEffect is then recolored, which needs API 21. A failure
     * is logged and leaves earlier glows recolored.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyOverscrollGlowColor(final ExtendedRecyclerView recyclerView, final int color){
        try {
            for (String ensureMethodName : GLOW_ENSURE_METHODS) {
                Method method = RecyclerView.class.getDeclaredMethod(ensureMethodName);
                method.setAccessible(true);
                method.invoke(recyclerView);
            }
            for (String edgeEffectFieldName : GLOW_FIELDS) {
                Field field = RecyclerView.class.getDeclaredField(edgeEffectFieldName);
                field.setAccessible(true);
                EdgeEffectCompat edgeEffectCompat = (EdgeEffectCompat) field.get(recyclerView);
                Field EdgeEffectField = EdgeEffectCompat.class.getDeclaredField("mEdgeEffect");
                EdgeEffectField.setAccessible(true);
                Object edgeEffect = EdgeEffectField.get(edgeEffectCompat);
                if (edgeEffect instanceof EdgeEffect) {
                    ((EdgeEffect) edgeEffect).setColor(color);
                }
            }

            // The listener calls back into this method, so the color is applied again whenever the
            // view reports its glows were invalidated.
            recyclerView.setEdgeGlowInvalidatedListener(() -> applyOverscrollGlowColor(recyclerView, color));
        } catch (Exception e) {
            Log.e(TAG, "Could not set scroll overflow glows", e);
        }
    }

    /**
     * These names and GLOW_FIELDS must match private RecyclerView members; a missing name throws,
     * and applyOverscrollGlowColor catches and logs it.
     */
    public static final String[] GLOW_ENSURE_METHODS = new String[]{"ensureLeftGlow", "ensureRightGlow", "ensureTopGlow", "ensureBottomGlow"};

    public static final String[] GLOW_FIELDS = new String[]{"mLeftGlow", "mTopGlow", "mRightGlow", "mBottomGlow"};

    public static void setOverscrollGlowColor(final ExtendedRecyclerView recyclerView, final int color) {
        applyOverscrollGlowColor(recyclerView, color);
    }

    /**
     * Example: bits 0x4 with on sets that bit through OR, and with off clears it through AND with
     * ~0x4. setAttributes makes the window apply the edited params.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void setSystemBarColors(Activity activity, int statusBarColor, int navigationBarColor) {
        activity.getWindow().setStatusBarColor(statusBarColor);
        activity.getWindow().setNavigationBarColor(navigationBarColor);
    }

    /**
     * The layout flags let content draw behind the status bar. FLAG_TRANSLUCENT_STATUS is cleared
     * first because setStatusBarColor has no effect while it is set.
     */
    public static void makeStatusBarTransparent(Activity activity) {

        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
