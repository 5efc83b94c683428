/*
 * A container layout that shows one page fragment at a time, taken by position from a
 * FragmentProvider and swapped in with FragmentManager replace transactions on this view's own id.
 * setAdapter and setFragmentManager must both be called before setCurrentItem, which otherwise
 * does nothing. Each page is tagged with its position, so the back stack listener installed by
 * setFragmentManager can recover the position after a pop and report it through
 * positionChangedAction. bindPositionSource re-shows the stored position whenever its trigger
 * observable emits. Pages can be animated and pushed onto the back stack, depending on the
 * animation ids and backstackEnabled.
 */
package live.hatch.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.rx.SubscriptionContext;
import app.ui.scroll.FragmentProvider;

import rx.Observable;
import rx.functions.Action1;

public class FragmentNavigator extends ReapplyWindowInsetsLayout {

    public static final String TAG = "FragmentNavigator";

    /**
     * Set through setFragmentManager so that the back stack listener moves with it.
     */
    public FragmentManager fragmentManager = null;
    public FragmentProvider adapter = null;

    public int exitAnimationId = 0;
    public int enterAnimationId = 0;

    public int backstackExitAnimationId = 0;
    public int backstackEnterAnimationId = 0;

    /**
     * Tag of the page last shown by setCurrentItem or a pop: the position as a decimal string, so
     * position 3 is tagged "3".
     */
    public String currentTag = null;
    /**
     * The one listener this view has registered, kept so it can be removed from the old manager
     * when the manager changes.
     */
    public FragmentManager.OnBackStackChangedListener backstackListener = null;

    /**
     * Called only from the back stack listener, with the position restored after a pop. It is not
     * called by setCurrentItem.
     */
    public Action1<Integer> positionChangedAction = null;

    /**
     * -1 means no page has been shown yet. The next setCurrentItem is then treated as the first
     * one: it gets no animation and no back stack entry.
     */
    public int currentPosition = -1;
    public boolean backstackEnabled = false;

    public FragmentNavigator(Context context) {
        super(context);
    }

    public FragmentNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentNavigator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FragmentNavigator(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Re-runs setCurrentItem for the stored position on each trigger event. Clearing
     * currentPosition first gets past the same-position early return and makes the call count as
     * the first one. If setCurrentItem rejects the position (no adapter, no manager, or out of
     * range), it leaves -1 behind, so the old value is put back. Example: with position 2 stored,
     * a trigger sets -1 and then calls setCurrentItem(2), which replaces the page tagged "2" with
     * no animation.
     */
    public void bindPositionSource(SubscriptionContext bindings, Observable<?> bindScreenTriggerObservable) {
        bindings.subscribeAction(
                bindScreenTriggerObservable,
                event -> {
                    int position = currentPosition;
                    currentPosition = -1;
                    setCurrentItem(position);
                    if (currentPosition < 0) {
                        currentPosition = position;
                    }
                }
        );
    }

    /**
     * Pages are replaced into the container whose id is this view's id, so the fragment found by
     * that id is the page now shown.
     */
    public Fragment getCurrentFragment() {
        return fragmentManager == null ? null : fragmentManager.findFragmentById(getId());
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setAdapter(FragmentProvider adapter) {
        this.adapter = adapter;
    }

    public void setBackstackEnabled(boolean backstackEnabled) {
        this.backstackEnabled = backstackEnabled;
    }

    public void setBackstackEnterAnimationId(int backstackEnterAnimationId) {
        this.backstackEnterAnimationId = backstackEnterAnimationId;
    }

    public void setBackstackExitAnimationId(int backstackExitAnimationId) {
        this.backstackExitAnimationId = backstackExitAnimationId;
    }

    /**
     * Shows the page for position, but only if both collaborators are set and 0 <= position <
     * adapter.getCount(). Asking for the position already shown does nothing.
     */
    public void setCurrentItem(int position) {
        Thread.currentThread().getName();
        if (currentPosition == position) {
            return;
        }
        if (adapter != null && fragmentManager != null &&
            position >= 0 && position < adapter.getCount()) {
            boolean initial = currentPosition < 0;
            int oldPos = currentPosition;
            // The position advances before the fragment is fetched, so it changes even when the
            // adapter returns no page.
            currentPosition = position;

            FragmentTransaction ft = fragmentManager.beginTransaction();

            // No custom animations on the first show, or when enterAnimationId is 0. Pop
            // animations are added only when a back stack enter animation is set.
            if (enterAnimationId != 0 && !initial) {
                if (backstackEnterAnimationId != 0) {
                    ft.setCustomAnimations(
                            enterAnimationId, exitAnimationId,
                            backstackEnterAnimationId, backstackExitAnimationId
                    );
                } else {
                    // enter/exit animations only, no pop animations
                    ft.setCustomAnimations(enterAnimationId, exitAnimationId);
                }
            }

            Fragment page = adapter.getFragment(position);

            // With a null page, the transaction is still committed but carries no replace, so the
            // old fragment stays in the container.
            if (page != null) {
                currentTag = String.valueOf(position);
                ft.replace(getId(), page, currentTag);
            } else {
                Log.e("FragmentNavigator", "No page fragment for position: " + position);
            }

            // A back stack entry is pushed only after a real switch away from a page the adapter
            // marks as enabled, so popping it returns to oldPos.
            if (backstackEnabled && !initial && adapter.isPageEnabled(oldPos)) {
                ft.addToBackStack(null);
            }

            // Commits even after state has been saved, at the cost of the change possibly not
            // surviving state restoration.
            ft.commitAllowingStateLoss();

            // With no animation, the transaction runs at once, so getCurrentFragment returns the
            // new page when this method returns. Views the ViewGroup kept for running animations
            // are then dropped.
            if (enterAnimationId == 0) {
                fragmentManager.executePendingTransactions();
                clearDisappearingChildren();
            }
        } else {
            new StringBuilder("No adapter or fragment manager, or position is wrong: ")
                    .append(adapter).append(", ").append(fragmentManager)
                    .append(", ").append(position).toString();
        }
    }

    public void setEnterAnimationId(int enterAnimationId) {
        this.enterAnimationId = enterAnimationId;
    }

    public void setExitAnimationId(int exitAnimationId) {
        this.exitAnimationId = exitAnimationId;
    }

    /**
     * Detaches the listener from the previous manager before switching, so pops in the old manager
     * no longer change this view's position. Passing null just detaches.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        if (this.fragmentManager != null && backstackListener != null) {
            this.fragmentManager.removeOnBackStackChangedListener(backstackListener);
        }

        this.fragmentManager = fragmentManager;

        if (fragmentManager != null) {
            fragmentManager.addOnBackStackChangedListener(backstackListener =
                () -> {
                    FragmentManager fragMan = fragmentManager;

                    fragMan.getBackStackEntryCount();

                    Fragment current = getCurrentFragment();

                    // After a pop, the container holds a fragment whose tag differs from
                    // currentTag, and that tag is parsed back into a position. The tag must be a
                    // decimal position, or parseInt throws NumberFormatException. Example: going
                    // from page 0 to page 3 with the back stack on, then popping, brings back "0",
                    // so currentPosition becomes 0 and the action receives 0. A null currentTag
                    // means this view has shown nothing, so the listener ignores the change.
                    if (currentTag != null && current != null &&
                        !currentTag.equals(current.getTag())) {
                        currentTag = current.getTag();
                        currentPosition = Integer.parseInt(currentTag);
                        if (positionChangedAction != null) {
                            positionChangedAction.call(currentPosition);
                        }
                    }
                }
            );
        }
    }

    public void setOnPositionChangedAction(Action1<Integer> positionChangedAction) {
        this.positionChangedAction = positionChangedAction;
    }
}
