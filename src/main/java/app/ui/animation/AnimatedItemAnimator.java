package app.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import e.i.n.p_2;
import e.i.n.u_2;
import e.i.n.v_2;
import e.y.c.t_2;

/**
 * Runs queued animations in phases: removals first, moves and changes after the longest removal,
 * additions last.
 */
public class AnimatedItemAnimator extends t_2 {
    public static final boolean DEBUG = false;

    /**
     * Work queued since the last y() call; y() empties these lists.
     */
    public ArrayList<RecyclerView.d0> pendingRemovals = new ArrayList<>();
    public ArrayList<RecyclerView.d0> pendingAdditions = new ArrayList<>();
    public ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    public ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Batches copied out by y() that wait for a delayed start; l() and m() search them to end work
     * that has not begun.
     */
    public ArrayList<ArrayList<RecyclerView.d0>> additionsList = new ArrayList<>();
    public ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    public ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();

    /**
     * Holders whose animation is running; each end listener removes its own holder.
     */
    public ArrayList<RecyclerView.d0> addAnimations = new ArrayList<>();
    public ArrayList<RecyclerView.d0> moveAnimations = new ArrayList<>();
    public ArrayList<RecyclerView.d0> removeAnimations = new ArrayList<>();
    public ArrayList<RecyclerView.d0> changeAnimations = new ArrayList<>();

    /**
     * Queues the addition for the next y() call; always returns true.
     */
    @Override
    public boolean E(RecyclerView.d0 viewHolder) {
        resetAnimation(viewHolder);
        p_2.R(viewHolder.d, 0);
        pendingAdditions.add(viewHolder);
        return true;
    }

    private void animateAddImpl(final RecyclerView.d0 holder) {
        final u_2 animator = p_2.a(holder.d);

        addAnimations.add(holder);
        animator
                .a(1.0f)
                .c(n());
        // The end callback must drop the holder from addAnimations before the finish check, or r()
        // stays true.
        EmptyViewListener listener = new EmptyViewListener() {
                    @Override public void b(View view) {
                        animator.d(null);
                        I(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                    @Override public void c(View view) {
                        AnimatedItemAnimator.this.J(holder);
                    }

                    @Override public void a(View view) {
                        p_2.R(view, 1.f);
                    }
                };
        // the listener is attached only while the animated view is still referenced
        View animatedView = animator.a.get();
        if (animatedView != null) {
            animator.e(animatedView, listener);
        }
        animator.h();
    }

    @Override
    public boolean F(RecyclerView.d0 oldHolder, RecyclerView.d0 newHolder,
                     int fromX, int fromY, int toX, int toY) {
        // The same holder on both sides is handled as a move, not a change.
        if (oldHolder == newHolder) {
            return G(oldHolder, fromX, fromY, toX, toY);
        }

        // Translation and alpha are read before resetAnimation, which may zero translation or set
        // alpha to 1 while ending earlier work, and are restored after it so the old view doesn't
        // jump.
        final float prevTranslationX = p_2.u(oldHolder.d);
        final float prevTranslationY = oldHolder.d.getTranslationY();
        final float prevAlpha = oldHolder.d.getAlpha();
        resetAnimation(oldHolder);

        // Distance already travelled is subtracted: fromX 100, toX 160 and translation 20 give
        // deltaX 40, so the new view starts at -40.
        final int deltaX = (int) (toX - fromX - prevTranslationX);
        final int deltaY = (int) (toY - fromY - prevTranslationY);

        oldHolder.d.setTranslationX(prevTranslationX);
        oldHolder.d.setTranslationY(prevTranslationY);
        oldHolder.d.setAlpha(prevAlpha);

        // newHolder may be null; then only the old view animates.
        if (newHolder != null) {
            resetAnimation(newHolder);
            newHolder.d.setTranslationX(-deltaX);
            newHolder.d.setTranslationY(-deltaY);
            newHolder.d.setAlpha(0);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));

        return true;
    }

    @Override
    public boolean G(RecyclerView.d0 holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.d;
        // Adds the current translation so an interrupted move continues from where the view is
        // drawn; the compound assignment truncates the float. fromY 100, translation 30 and toY
        // 200 give deltaY 70, and the view is set to -70, still showing at 130.
        fromX += p_2.u(holder.d);
        fromY += holder.d.getTranslationY();
        resetAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;

        if (deltaX == 0 && deltaY == 0) {
            M(holder);
            return false;
        }

        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }

        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));

        return true;
    }

    @Override
    public boolean H(RecyclerView.d0 viewHolder) {
        resetAnimation(viewHolder);
        pendingRemovals.add(viewHolder);
        return true;
    }

    /**
     * The view starts at the negative delta set in G; only axes with a non-zero delta are animated
     * or touched in the listener.
     */
    private void animateMoveImpl(final RecyclerView.d0 holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.d;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        if (deltaX != 0) {
            p_2.a(view).i(0);
        }
        if (deltaY != 0) {
            p_2.a(view).j(0);
        }

        final u_2 animator = p_2.a(view);
        moveAnimations.add(holder);
        animator.c(p());
        EmptyViewListener listener = new EmptyViewListener() {
                    @Override public void a(View view) {
                        if (deltaX != 0) {
                            p_2.c0(view, 0);
                        }
                        if (deltaY != 0) {
                            p_2.d0(view, 0);
                        }
                    }

                    @Override public void b(View view) {
                        animator.d(null);
                        M(holder);
                        moveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }

                    @Override public void c(View view) {
                        N(holder);
                    }

                };
        View animatedView = animator.a.get();
        if (animatedView != null) {
            animator.e(animatedView, listener);
        }
        animator.h();
    }

    /**
     * Returns the fade duration so y() can delay later phases until the longest removal ends.
     */
    private long animateRemoveImpl(final RecyclerView.d0 holder) {
        final View view = holder.d;

        removeAnimations.add(holder);
        Pair<Animator, Long> animatorPair = createFadeAnimator(holder, view);
        Animator animator = animatorPair.first;

        // This runs once on end or cancel and must drop the holder from removeAnimations before
        // the finish check.
        animator.addListener(new CallbackAnimatorListener(() -> {
            p_2.R(view, 1.f);
            O(holder);
            removeAnimations.remove(holder);
            dispatchFinishedWhenDone();
        }) {
            // P(holder) is called when the fade actually starts, not when the removal is queued.
            @Override public void onAnimationStart(Animator animation) {
                P(holder);
            }
        });

        animator.start();

        return animatorPair.second;
    }

    /**
     * k() is reached only once every pending, batched and running list is empty.
     */
    private void dispatchFinishedWhenDone() {
        if (!r()) {
            k();
        }
    }

    /**
     * Old and new holders are tracked separately in changeAnimations; each end listener removes
     * its own holder and zeroes translation so a recycled view carries no offset.
     */
    private void animateChangeImpl(final ChangeInfo changeInfo) {
        final RecyclerView.d0 holder = changeInfo.oldHolder;
        // Either holder may be null once endChangeForHolder has cleared that side.
        final View view = holder == null ? null : holder.d;
        final RecyclerView.d0 newHolder = changeInfo.newHolder;
        final View newView = newHolder != null ? newHolder.d : null;

        if (view != null) {
            final u_2 oldViewAnim = p_2.a(view).c(o());
            changeAnimations.add(changeInfo.oldHolder);
            oldViewAnim.i(changeInfo.toX - changeInfo.fromX);
            oldViewAnim.j(changeInfo.toY - changeInfo.fromY);
            oldViewAnim.a(0);
            EmptyViewListener oldViewListener = new EmptyViewListener() {
                        @Override public void b(View view) {
                            oldViewAnim.d(null);
                            p_2.R(view, 1.f);
                            view.setTranslationX(0.f);
                            view.setTranslationY(0.f);
                            K(changeInfo.oldHolder, true);
                            changeAnimations.remove(changeInfo.oldHolder);
                            dispatchFinishedWhenDone();
                        }

                        @Override public void c(View view) {
                            L(changeInfo.oldHolder, true);
                        }
                    };
            View oldAnimatedView = oldViewAnim.a.get();
            if (oldAnimatedView != null) {
                oldViewAnim.e(oldAnimatedView, oldViewListener);
            }
            oldViewAnim.h();
        }

        // The new view starts from the offset and zero alpha that F gave it.
        if (newView != null) {
            final u_2 newViewAnimation = p_2.a(newView);
            changeAnimations.add(changeInfo.newHolder);
            newViewAnimation
                    .i(0)
                    .j(0)
                    .c(o())
                    .a(1.f);
            EmptyViewListener newViewListener = new EmptyViewListener() {
                        @Override public void b(View view) {
                            newViewAnimation.d(null);
                            p_2.R(newView, 1.f);
                            newView.setTranslationX(0.f);
                            newView.setTranslationY(0.f);
                            K(changeInfo.newHolder, false);
                            changeAnimations.remove(changeInfo.newHolder);
                            dispatchFinishedWhenDone();
                        }

                        @Override public void c(View view) {
                            L(changeInfo.newHolder, false);
                        }
                    };
            View newAnimatedView = newViewAnimation.a.get();
            if (newAnimatedView != null) {
                newViewAnimation.e(newAnimatedView, newViewListener);
            }
            newViewAnimation.h();
        }
    }

    /**
     * Empty callbacks, so each anonymous listener overrides only the ones it uses.
     */
    public static class EmptyViewListener implements v_2 {
        @Override
        public void a(View view) {

        }

        @Override
        public void b(View view) {

        }

        @Override
        public void c(View view) {

        }
    }

    /**
     * Every queue call goes through here: it sets the shared interpolator and ends anything still
     * pending or running for the holder.
     */
    private void resetAnimation(RecyclerView.d0 holder) {
        ViewInterpolators.applyInterpolator(holder.d);

        l(holder);
    }

    @Override
    public boolean h(RecyclerView.d0 viewHolder, List<Object> payloads) {
        // Non-empty payloads always give true; otherwise the superclass decides.
        return !payloads.isEmpty() || super.h(viewHolder, payloads);
    }

    /**
     * Ends all work for one holder across every list, applying end values and finished callbacks,
     * then checks whether the animator is idle.
     */
    @Override
    public void l(RecyclerView.d0 viewHolder) {
        final View view = viewHolder.d;
        p_2.a(view).b();
        // Loops run backward so removing by index doesn't skip entries.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == viewHolder) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                M(viewHolder);
                pendingMoves.remove(i);
            }
        }
        endChangesFor(pendingChanges, viewHolder);
        if (pendingRemovals.remove(viewHolder)) {
            view.setAlpha(1.f);
            O(viewHolder);
        }
        if (pendingAdditions.remove(viewHolder)) {
            view.setAlpha(1.f);
            I(viewHolder);
        }

        for (int i = changesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changeInfos = changesList.get(i);
            endChangesFor(changeInfos, viewHolder);
            if (changeInfos.isEmpty()) {
                changesList.remove(i);
            }
        }
        for (int i = movesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moveInfos = movesList.get(i);
            for (int j = moveInfos.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moveInfos.get(j);
                if (moveInfo.holder == viewHolder) {
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    M(viewHolder);
                    moveInfos.remove(j);
                    // An emptied batch is dropped so r() can become false.
                    if (moveInfos.isEmpty()) {
                        movesList.remove(i);
                    }
                    break;
                }
            }
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.d0> additions = additionsList.get(i);
            if (additions.remove(viewHolder)) {
                view.setAlpha(1.f);
                I(viewHolder);
                if (additions.isEmpty()) {
                    additionsList.remove(i);
                }
            }
        }

        // Running entries are dropped so the final check can report idle.
        removeAnimations.remove(viewHolder);
        addAnimations.remove(viewHolder);
        changeAnimations.remove(viewHolder);
        moveAnimations.remove(viewHolder);

        dispatchFinishedWhenDone();
    }

    /**
     * A ChangeInfo is removed only when both holders are cleared, since the other side may still
     * be animating.
     */
    private void endChangesFor(List<ChangeInfo> changes, RecyclerView.d0 holder) {
        for (int i = changes.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = changes.get(i);
            if (endChangeForHolder(changeInfo, holder)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    changes.remove(changeInfo);
                }
            }
        }
    }

    /**
     * Clears whichever side matches and resets its alpha and translation; returns false and
     * changes nothing if the holder is on neither side.
     */
    private boolean endChangeForHolder(ChangeInfo changeInfo, RecyclerView.d0 holder) {
        final boolean oldItem;
        if (changeInfo.newHolder == holder) {
            changeInfo.newHolder = null;
            oldItem = false; 
        } else if (changeInfo.oldHolder == holder) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }

        p_2.R(holder.d, 1.f);
        holder.d.setTranslationX(0.f);
        holder.d.setTranslationY(0.f);
        K(holder, oldItem);

        return true;
    }

    /**
     * Ends both sides; each call nulls its own side first.
     */
    private void endChangeAnimation(ChangeInfo changeInfo) {
        RecyclerView.d0 holder = changeInfo.oldHolder;
        if (holder != null) {
            endChangeForHolder(changeInfo, holder);
        }
        holder = changeInfo.newHolder;
        if (holder != null) {
            endChangeForHolder(changeInfo, holder);
        }
    }

    @Override
    public void m() {
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            View view = moveInfo.holder.d;
            p_2.d0(view, 0);
            view.setTranslationX(0);
            M(moveInfo.holder);
            pendingMoves.remove(i);
        }

        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            O(pendingRemovals.get(i));
            pendingRemovals.remove(i);
        }

        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.d0 holder = pendingAdditions.get(i);
            p_2.R(holder.d, 1.f);
            I(holder);
            pendingAdditions.remove(i);
        }

        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = pendingChanges.get(i);
            endChangeAnimation(changeInfo);
        }
        pendingChanges.clear();

        if (!r()) {
            return;
        }

        for (int i = movesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                View view = moveInfo.holder.d;
                p_2.d0(view, 0);
                view.setTranslationX(0);
                M(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    movesList.remove(moves);
                }
            }
        }

        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.d0> additions = additionsList.get(i);
            for (int j = additions.size() - 1; j >= 0; j--) {
                RecyclerView.d0 holder = additions.get(j);
                p_2.R(holder.d, 1.f);
                I(holder);
                additions.remove(j);
                if (additions.isEmpty()) {
                    additionsList.remove(additions);
                }
            }
        }

        for (int i = changesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesList.get(i);
            for (int j = changes.size() - 1; j >= 0; j--) {
                ChangeInfo changeInfo = changes.get(j);
                endChangeAnimation(changeInfo);
                if (changes.isEmpty()) {
                    changesList.remove(changes);
                }
            }
        }

        endAnimationsOf(removeAnimations);
        endAnimationsOf(moveAnimations);
        endAnimationsOf(addAnimations);
        endAnimationsOf(changeAnimations);
        k();
    }

    /**
     * Walks from the end so the loop stays valid if ending an animation removes its holder from
     * the list.
     */
    public void endAnimationsOf(List<RecyclerView.d0> animations) {
        for (int i = animations.size() - 1; i >= 0; i--) {
            RecyclerView.d0 holder = animations.get(i);
            p_2.a(holder.d).b();
        }
    }

    /**
     * Returns the animator together with its duration q(), which y() uses for the phase delays.
     */
    public Pair<Animator, Long> createFadeAnimator(RecyclerView.d0 holder, View view) {
        final float startAlpha = 1f;
        final float endAlpha = 0f;

        ValueAnimator animator = AnimatorFactory.a(view, startAlpha, endAlpha)
                .setDuration(q());

        return new Pair<>(animator, q());
    }

    /**
     * True while anything is pending, staged in a batch or running.
     */
    @Override public boolean r() {
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty()
                || !pendingMoves.isEmpty() || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty() || !changeAnimations.isEmpty()
                || !movesList.isEmpty() || !additionsList.isEmpty() || !changesList.isEmpty();
    }

    /**
     * Removals start now; moves and changes wait for the longest removal; additions wait for
     * removals plus the longer of moves and changes.
     */
    @Override public void y() {
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();

        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }

        // Starts at q(); it is used as a delay only when removals are pending.
        long totalDuration = q();
        for (RecyclerView.d0 holder : pendingRemovals) {
            long removeDuration = animateRemoveImpl(holder);
            if (removeDuration > totalDuration) {
                totalDuration = removeDuration;
            }
        }
        pendingRemovals.clear();

        if (movesPending) {
            // The batch is copied and listed in movesList until it runs, so l() and m() can end
            // moves still waiting.
            final ArrayList<MoveInfo> moves = new ArrayList<>();
            moves.addAll(pendingMoves);
            movesList.add(moves);
            pendingMoves.clear();
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo moveInfo: moves) {
                        animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY,
                                moveInfo.toX, moveInfo.toY);
                    }
                    moves.clear();
                    movesList.remove(moves);
                }
            };

            // Delayed through p_2.M on the first holder's view by the removal time.
            if (removalsPending) {
                RecyclerView.d0 moveHolder = moves.get(0).holder;
                p_2.M(moveHolder.d, mover, totalDuration);
            } else {
                mover.run();
            }
        }

        if (changesPending) {
            final ArrayList<ChangeInfo> changes = new ArrayList<>();
            changes.addAll(pendingChanges);
            changesList.add(changes);
            pendingChanges.clear();
            Runnable changer = new Runnable() {
                @Override
                public void run() {
                    for (ChangeInfo changeInfo : changes) {
                        animateChangeImpl(changeInfo);
                    }
                    changes.clear();
                    changesList.remove(changes);
                }
            };
            if (removalsPending) {
                RecyclerView.d0 changeHolder = changes.get(0).oldHolder;
                p_2.M(changeHolder.d, changer, totalDuration);
            } else {
                changer.run();
            }
        }

        if (additionsPending) {
            final ArrayList<RecyclerView.d0> additions = new ArrayList<>();
            additions.addAll(pendingAdditions);
            additionsList.add(additions);
            pendingAdditions.clear();
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.d0 holder : additions) {
                        animateAddImpl(holder);
                    }
                    additions.clear();
                    additionsList.remove(additions);
                }
            };
            // Example: removals of 120, p() of 250 and o() of 200 give a delay of 120 + max(250,
            // 200) = 370.
            if (removalsPending || movesPending || changesPending) {
                long removeDuration = removalsPending ? totalDuration : 0;
                long moveDuration = movesPending ? p() : 0;
                long changeDuration = changesPending ? o() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                RecyclerView.d0 holder = additions.get(0);
                p_2.M(holder.d, adder, totalDelay);
            } else {
                adder.run();
            }
        }
    }


    /**
     * Start and end positions of one queued move.
     */
    public static class MoveInfo {
        public RecyclerView.d0 holder;
        public int fromX, fromY, toX, toY;

        public MoveInfo(RecyclerView.d0 holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * One change between two holders; each holder is set to null once its side ends.
     */
    public static class ChangeInfo {
        public RecyclerView.d0 oldHolder, newHolder;
        public int fromX, fromY, toX, toY;

        public ChangeInfo(RecyclerView.d0 oldHolder, RecyclerView.d0 newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        public ChangeInfo(RecyclerView.d0 oldHolder, RecyclerView.d0 newHolder,
                   int fromX, int fromY, int toX, int toY) {
            this(oldHolder, newHolder);
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        @Override
        public String toString() {
            return "ChangeInfo{"
                    + "oldHolder=" + oldHolder
                    + ", newHolder=" + newHolder
                    + ", fromX=" + fromX
                    + ", fromY=" + fromY
                    + ", toX=" + toX
                    + ", toY=" + toY
                    + '}';
        }
    }

}
