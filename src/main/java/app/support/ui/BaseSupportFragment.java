/*
 * Abstract base for the support screens' fragments. It walks up the parent chain to find the host
 * activity, stores the application context in SdkState, and records whether the host is changing
 * configuration. onAttach tries to retain the instance; if that throws, every instance switches to
 * a fallback in which getChildManager caches the child manager and onAttach puts it back into the
 * Fragment through reflection. Subclasses whose isTrackedScreen returns true add their class name
 * to the nearest ConversationFragment's activeFragments in onStart and remove it in onStop.
 * setToolbarTitle writes to that fragment's toolbar, or else to the activity's action bar.
 */
package app.support.ui;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.support.IntegerResources;
import app.support.config.settings.AnimationHolder;
import app.support.core.util.android.LogUtils;
import app.helpshift.sdk.state.SdkState;

import java.lang.reflect.Field;

public abstract class BaseSupportFragment extends Fragment {

    /**
     * Static, so once one instance fails to be retained in onAttach, every later instance takes
     * the cached child manager path; no code here sets it back to false.
     */
    public static boolean retainFallback;

    public static final String TAG = ConversationFragment.class.getSimpleName();

    /**
     * Used only in fallback mode; getChildManager fills it lazily and onAttach writes it back into
     * the fragment.
     */
    public FragmentManager childFragmentManager;

    /**
     * Set in onPause from the host activity, so subclasses can skip work such as analytics during
     * a rotation.
     */
    public boolean isConfigChanging;
    public boolean isTablet;

    /**
     * Runtime name of the concrete subclass; this is the key added to and removed from
     * activeFragments.
     */
    public String className = getClass().getName();

    /**
     * Climbs getParentFragment up to the root fragment and returns that fragment's activity, so a
     * nested fragment reaches the same activity as its top-level ancestor; the result is null when
     * the root is detached.
     */
    public Activity getHostActivity(Fragment fragment) {
        Fragment current = fragment;
        while (current.getParentFragment() != null) {
            current = current.getParentFragment();
        }
        return current.getActivity();
    }

    /**
     * In fallback mode the first child manager is cached and returned on every later call, so the
     * manager that onAttach reinstates stays the same object; otherwise the framework's current
     * manager is returned each time.
     */
    public FragmentManager getChildManager() {
        if (retainFallback) {
            if (childFragmentManager == null) {
                childFragmentManager = this.getChildFragmentManager();
            }
            return childFragmentManager;
        } else {
            return this.getChildFragmentManager();
        }
    }

    public void setToolbarTitle(String title) {
        ConversationFragment conversationFragment = LogUtils.findConversationFragment(this);
        // The conversation fragment's own toolbar is preferred; only without one does the title go
        // to the activity's support action bar, and nothing happens when no conversation fragment
        // is found.
        if (conversationFragment != null && conversationFragment.toolbar != null) {
            Toolbar tb = conversationFragment.toolbar;
            tb.setTitle(title);
        } else if (conversationFragment != null) {
            // The cast requires the root activity to be an AppCompatActivity.
            AppCompatActivity activity = (AppCompatActivity) conversationFragment.getHostActivity(conversationFragment);
            ActionBar actionbar = activity.getSupportActionBar();
            if (actionbar != null) {
                actionbar.setTitle(title);
            }
        }
    }

    @Override
    public Context getContext() {
        // Once any instance has attached, a detached fragment gets the stored application context
        // here instead of null.
        Context context = super.getContext();
        if (context != null)
            return context;

        return SdkState.applicationContext;
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.initContext(context);
        super.onAttach(context);

        // If retaining throws, the static flag flips, and this and all later instances keep their
        // child manager by hand instead.
        try {
            this.setRetainInstance(true);
        } catch (Exception e) {
            retainFallback = true;
        }

        // Double-checked: the unlocked test skips the lock in the common case, and the second test
        // under SdkState.lock keeps a concurrent attach from overwriting the first stored context.
        if (SdkState.applicationContext == null) {
            Context appContext = context.getApplicationContext();
            synchronized (SdkState.lock) {
                if (SdkState.applicationContext == null) {
                    SdkState.applicationContext = appContext;
                }
            }
        }

        // Runs after the store above, so getContext can fall back to the application context.
        isTablet = LogUtils.isTablet(getContext());

        // Re-attach the kept child fragment manager when instances cannot be retained
        if (retainFallback && childFragmentManager != null) {
            try {
                // Writes the cached manager into Fragment's private mChildFragmentManager; if the
                // field is missing or inaccessible, the error is only logged and the fragment
                // keeps its new manager.
                Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManagerField.setAccessible(true);
                childFragmentManagerField.set(this, childFragmentManager);
            } catch (NoSuchFieldException e) {
                LogUtils.logError(TAG, "NoSuchFieldException", e, null);
            } catch (IllegalAccessException e) {
                LogUtils.logError(TAG, "IllegalAccessException", e, null);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        boolean animationDisabled = ((AnimationHolder) null).config.settings.disableAnimations;
        // Entering fragments and fragments being removed get the default animation, as do all
        // fragments when animations are disabled.
        if (animationDisabled || enter || isRemoving()) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            // An exit that is not a removal gets an alpha animation from 1 to 1 that lasts the
            // configured duration, so the outgoing view stays fully visible instead of vanishing
            // at once.
            Animation keepVisible = new AlphaAnimation(1.0F, 1.0F);
            keepVisible.setDuration(getResources().getInteger(IntegerResources.hs_animation_duration));
            return keepVisible;
        }
    }

    @Override
    public void onPause() {
        // Read before super.onPause, so the value is already set when onStop runs.
        isConfigChanging = getHostActivity(this).isChangingConfigurations();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isTrackedScreen()) {
            ConversationFragment conversationFragment = LogUtils.findConversationFragment(this);
            if (conversationFragment != null) {
                conversationFragment.activeFragments.add(className);
                // updateToolbar runs after the add, so it sees this screen as active.
                conversationFragment.updateToolbar();
            }
        }
    }

    @Override
    public void onStop() {
        if (isTrackedScreen()) {
            ConversationFragment conversationFragment = LogUtils.findConversationFragment(this);
            if (conversationFragment != null) {
                // Removes one occurrence of the class name, before super.onStop runs.
                conversationFragment.activeFragments.remove(className);
            }
        }
        super.onStop();
    }

    /**
     * Decides whether onStart and onStop register this screen in activeFragments.
     */
    public abstract boolean isTrackedScreen();
}
