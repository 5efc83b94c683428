/*
 * Runs RecyclerView item animations in phases. The animate* methods only end earlier work for the
 * holder, set its starting look and queue it. runPendingAnimations() then starts removal fades at
 * once; when removals are queued, moves and changes wait for the longest removal, and additions
 * wait for removals plus the longer of the move and change durations. An item passes from a
 * pending list to a batch list while its delayed Runnable waits, then to a running list until its
 * end callback removes it. isRunning() checks every stage, and endAnimation() and endAnimations()
 * jump items straight to their final look.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class AnimatedItemAnimator extends SimpleItemAnimator {
    public static final boolean DEBUG = false;

    /**
     * Work queued since the last runPendingAnimations() call; runPendingAnimations() empties these lists.
     */
    public ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    public ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    public ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    public ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Batches copied out by runPendingAnimations() that wait for a delayed start; endAnimation() and endAnimations() search them to end work
     * that has not begun.
     */
    public ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsList = new ArrayList<>();
    public ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    public ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();

    /**
     * Holders whose animation has started; each end callback removes its holder before calling
     * dispatchFinishedWhenDone(), so these lists keep isRunning() true until the last animation
     * ends.
     */
    public ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    public ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    public ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    public ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();
    /**
     * Fade Animator for each holder being removed, kept so endAnimation() and endAnimations() can
     * cancel it; the finish callback in animateRemoveImpl() removes the entry again.
     */
    private final HashMap<RecyclerView.ViewHolder, Animator> removeAnimators = new HashMap<>();

    /**
     * Queues the addition for the next runPendingAnimations() call; always returns true.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
        // Ending earlier work first takes the holder out of any older queue or batch before it is
        // queued again.
        resetAnimation(viewHolder);
        // The item stays invisible until animateAddImpl() fades it to 1 after the delays worked
        // out in runPendingAnimations().
        ViewCompat.setAlpha(viewHolder.itemView, 0);
        pendingAdditions.add(viewHolder);
        return true;
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);

        // Listed before start() so isRunning() is already true while the fade runs.
        addAnimations.add(holder);
        animator
                .alpha(1.0f)
                .setDuration(getAddDuration());
        // The end callback must drop the holder from addAnimations before the finish check, or isRunning()
        // stays true.
        EmptyViewListener listener = new EmptyViewListener() {
                    @Override public void onAnimationEnd(View view) {
                        // ViewCompat.animate() returns one shared animator per view, so the
                        // listener is cleared to keep later animations on this view from calling
                        // it.
                        animator.setListener(null);
                        dispatchAddFinished(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                    @Override public void onAnimationStart(View view) {
                        AnimatedItemAnimator.this.dispatchAddStarting(holder);
                    }

                    // A cancelled fade leaves the view fully visible rather than partly faded.
                    @Override public void onAnimationCancel(View view) {
                        ViewCompat.setAlpha(view, 1.f);
                    }
                };
        // the listener is attached only while the animated view is still referenced
        animator.setListener(listener);
        animator.start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                     int fromX, int fromY, int toX, int toY) {
        // The same holder on both sides means only the position changed, so it is handled as a
        // plain move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }

        // The old view's translation and alpha are read before resetAnimation(), which can zero
        // them when it ends a queued move or change, and are written back below so the change
        // continues from where the view is drawn.
        final float prevTranslationX = ViewCompat.getTranslationX(oldHolder.itemView);
        final float prevTranslationY = oldHolder.itemView.getTranslationY();
        final float prevAlpha = oldHolder.itemView.getAlpha();
        resetAnimation(oldHolder);

        // Example: fromX 0, toX 100 and a leftover translation of 30 give deltaX 70.
        final int deltaX = (int) (toX - fromX - prevTranslationX);
        final int deltaY = (int) (toY - fromY - prevTranslationY);

        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        oldHolder.itemView.setAlpha(prevAlpha);

        if (newHolder != null) {
            resetAnimation(newHolder);
            // The new view sits at its final layout spot; shifting it by minus the delta draws it
            // where the old view appears, and animateChangeImpl() slides it to 0. With the example
            // above it is drawn at 100 - 70 = 30, the same place as the old view.
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            newHolder.itemView.setAlpha(0);
        }
        // Queued with the original coordinates; animateChangeImpl() slides the old view by toX -
        // fromX and toY - fromY.
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));

        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // Adding the current translation makes an interrupted move continue from where the view is
        // drawn. Example: fromX 0 with translation 20 and toX 100 give fromX 20 and deltaX 80, so
        // the view is set to -80 and is still drawn at 20.
        fromX += ViewCompat.getTranslationX(holder.itemView);
        fromY += holder.itemView.getTranslationY();
        resetAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;

        // With no distance to cover, the move is reported finished at once, and false tells
        // RecyclerView that this item needs no runPendingAnimations() call.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }

        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }

        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        // Queued with the adjusted fromX and fromY, so animateMoveImpl() computes the same deltas
        // used for the offsets here.
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));

        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        resetAnimation(viewHolder);
        // The removal is only queued; its fade starts in runPendingAnimations(), whose delays for
        // the other phases depend on the fade's length.
        pendingRemovals.add(viewHolder);
        return true;
    }

    /**
     * The view starts at the negative delta set in animateMove; only axes with a non-zero delta are animated
     * or touched in the listener.
     */
    private void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        if (deltaX != 0) {
            // ViewCompat.animate() hands back the same animator for a view, so the targets set
            // here are started by animator.start() below with the move duration.
            ViewCompat.animate(view).translationX(0);
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0);
        }

        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
        moveAnimations.add(holder);
        animator.setDuration(getMoveDuration());
        EmptyViewListener listener = new EmptyViewListener() {
                    // On cancel the moved axes snap to 0, leaving the view at its layout position.
                    @Override public void onAnimationCancel(View view) {
                        if (deltaX != 0) {
                            ViewCompat.setTranslationX(view, 0);
                        }
                        if (deltaY != 0) {
                            ViewCompat.setTranslationY(view, 0);
                        }
                    }

                    @Override public void onAnimationEnd(View view) {
                        animator.setListener(null);
                        dispatchMoveFinished(holder);
                        moveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }

                    @Override public void onAnimationStart(View view) {
                        dispatchMoveStarting(holder);
                    }

                };
        animator.setListener(listener);
        animator.start();
    }

    /**
     * Returns the fade duration so runPendingAnimations() can delay later phases until the longest removal ends.
     */
    private long animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;

        removeAnimations.add(holder);
        Pair<Animator, Long> animatorPair = createFadeAnimator(holder, view);
        Animator animator = animatorPair.first;
        removeAnimators.put(holder, animator);

        // The callback runs on end or on cancel. Alpha goes back to 1 so the view is not left
        // invisible, and the holder leaves both removeAnimations and removeAnimators before the
        // finished check.
        animator.addListener(new CallbackAnimatorListener(() -> {
            ViewCompat.setAlpha(view, 1.f);
            dispatchRemoveFinished(holder);
            removeAnimations.remove(holder);
            removeAnimators.remove(holder);
            dispatchFinishedWhenDone();
        }) {
            // dispatchRemoveStarting(holder) is called when the fade actually starts, not when the removal is queued.
            @Override public void onAnimationStart(Animator animation) {
                dispatchRemoveStarting(holder);
            }
        });

        animator.start();

        return animatorPair.second;
    }

    /**
     * dispatchAnimationsFinished() is reached only once every pending, batched and running list is empty.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * The old and new halves run at the same time for getChangeDuration(): the old view slides by
     * the layout distance while fading out, and the new view slides from its offset back to 0
     * while fading in. Each half is tracked in changeAnimations by itself and reports completion
     * separately, with the old or new flag.
     */
    private void animateChangeImpl(final ChangeInfo changeInfo) {
        final RecyclerView.ViewHolder holder = changeInfo.oldHolder;
        // oldHolder can be null here once endAnimation() has ended that half through
        // endChangeForHolder().
        final View view = holder == null ? null : holder.itemView;
        final RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        final View newView = newHolder != null ? newHolder.itemView : null;

        if (view != null) {
            final ViewPropertyAnimatorCompat oldViewAnim = ViewCompat.animate(view).setDuration(getChangeDuration());
            changeAnimations.add(changeInfo.oldHolder);
            // Example: fromX 0 and toX 100 slide the old view 100 px right, toward the new layout
            // position.
            oldViewAnim.translationX(changeInfo.toX - changeInfo.fromX);
            oldViewAnim.translationY(changeInfo.toY - changeInfo.fromY);
            oldViewAnim.alpha(0);
            EmptyViewListener oldViewListener = new EmptyViewListener() {
                        @Override public void onAnimationEnd(View view) {
                            oldViewAnim.setListener(null);
                            // Alpha and translation are reset on end, so the old view is left at
                            // rest instead of faded and shifted.
                            ViewCompat.setAlpha(view, 1.f);
                            view.setTranslationX(0.f);
                            view.setTranslationY(0.f);
                            dispatchChangeFinished(changeInfo.oldHolder, true);
                            changeAnimations.remove(changeInfo.oldHolder);
                            dispatchFinishedWhenDone();
                        }

                        @Override public void onAnimationStart(View view) {
                            dispatchChangeStarting(changeInfo.oldHolder, true);
                        }
                    };
            oldViewAnim.setListener(oldViewListener);
            oldViewAnim.start();
        }

        // The new view starts from the offset and zero alpha that animateChange gave it.
        if (newView != null) {
            final ViewPropertyAnimatorCompat newViewAnimation = ViewCompat.animate(newView);
            // The new half is tracked apart from the old one, so changeAnimations can hold two
            // entries for one ChangeInfo.
            changeAnimations.add(changeInfo.newHolder);
            newViewAnimation
                    .translationX(0)
                    .translationY(0)
                    .setDuration(getChangeDuration())
                    .alpha(1.f);
            EmptyViewListener newViewListener = new EmptyViewListener() {
                        @Override public void onAnimationEnd(View view) {
                            newViewAnimation.setListener(null);
                            ViewCompat.setAlpha(newView, 1.f);
                            newView.setTranslationX(0.f);
                            newView.setTranslationY(0.f);
                            dispatchChangeFinished(changeInfo.newHolder, false);
                            changeAnimations.remove(changeInfo.newHolder);
                            dispatchFinishedWhenDone();
                        }

                        @Override public void onAnimationStart(View view) {
                            dispatchChangeStarting(changeInfo.newHolder, false);
                        }
                    };
            newViewAnimation.setListener(newViewListener);
            newViewAnimation.start();
        }
    }

    /**
     * No-op base for ViewPropertyAnimatorListener, so the inline listeners above override only the
     * callbacks they need.
     */
    public static class EmptyViewListener implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationCancel(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {

        }

        @Override
        public void onAnimationStart(View view) {

        }
    }

    private void resetAnimation(RecyclerView.ViewHolder holder) {
        // Every animate* method passes through here, so each queued item's view gets the shared
        // interpolator on its property animator before the holder's earlier work is ended.
        ViewInterpolators.applyInterpolator(holder.itemView);

        endAnimation(holder);
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // Non-empty payloads let the existing holder be reused, and RecyclerView then passes it as
        // both old and new holder to animateChange(), which treats that as a move.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {
        // Ends everything tied to one holder: its view animator is cancelled, pending entries are
        // finished and dispatched without ever running, the holder is taken out of waiting
        // batches, its fade is cancelled and it leaves the running lists. Loops run backwards so
        // that removing by index does not skip entries.
        final View view = viewHolder.itemView;
        ViewCompat.animate(view).cancel();
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == viewHolder) {
                // Translation is zeroed so the view rests at its layout position instead of at the
                // offset animateMove() gave it.
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(viewHolder);
                pendingMoves.remove(i);
            }
        }
        // Only this holder's half of a change is ended; the ChangeInfo stays queued for the other
        // half until both slots are null.
        endChangesFor(pendingChanges, viewHolder);
        if (pendingRemovals.remove(viewHolder)) {
            view.setAlpha(1.f);
            dispatchRemoveFinished(viewHolder);
        }
        if (pendingAdditions.remove(viewHolder)) {
            view.setAlpha(1.f);
            dispatchAddFinished(viewHolder);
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
                    dispatchMoveFinished(viewHolder);
                    moveInfos.remove(j);
                    // An emptied batch is dropped so isRunning() can become false.
                    if (moveInfos.isEmpty()) {
                        movesList.remove(i);
                    }
                    // Stops at the first match in this batch; the outer loop still checks the
                    // batches queued earlier.
                    break;
                }
            }
        }
        // Waiting additions are still at alpha 0, so a match is made visible and reported finished
        // before it ever fades in.
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsList.get(i);
            if (additions.remove(viewHolder)) {
                view.setAlpha(1.f);
                dispatchAddFinished(viewHolder);
                if (additions.isEmpty()) {
                    additionsList.remove(i);
                }
            }
        }

        // Cancelling the fade runs its CallbackAnimatorListener, which restores alpha and
        // dispatches the removal finish.
        Animator fade = removeAnimators.get(viewHolder);
        if (fade != null) {
            fade.cancel();
        }
        // The holder is taken out of the running lists here as well, so the check below sees it
        // gone.
        removeAnimations.remove(viewHolder);
        addAnimations.remove(viewHolder);
        changeAnimations.remove(viewHolder);
        moveAnimations.remove(viewHolder);

        // Reports completion if ending this holder emptied the last list.
        dispatchFinishedWhenDone();
    }

    /**
     * Walks backwards because removing a ChangeInfo shifts later indices; an entry is removed only
     * when both of its halves have ended.
     */
    private void endChangesFor(List<ChangeInfo> changes, RecyclerView.ViewHolder holder) {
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
     * Checks newHolder first, then oldHolder. The matching slot is nulled, the view is reset to
     * full alpha and zero translation, and that half is reported finished. Returns false and
     * changes nothing when the holder is in neither slot.
     */
    private boolean endChangeForHolder(ChangeInfo changeInfo, RecyclerView.ViewHolder holder) {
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

        ViewCompat.setAlpha(holder.itemView, 1.f);
        holder.itemView.setTranslationX(0.f);
        holder.itemView.setTranslationY(0.f);
        dispatchChangeFinished(holder, oldItem);

        return true;
    }

    private void endChangeAnimation(ChangeInfo changeInfo) {
        RecyclerView.ViewHolder holder = changeInfo.oldHolder;
        if (holder != null) {
            endChangeForHolder(changeInfo, holder);
        }
        // Read only after the first call, which nulls oldHolder but leaves newHolder for this
        // second step.
        holder = changeInfo.newHolder;
        if (holder != null) {
            endChangeForHolder(changeInfo, holder);
        }
    }

    @Override
    public void endAnimations() {
        // Ends everything in order: pending work is finished directly because it never started,
        // then waiting batches, fades and running view animations, and finally
        // dispatchAnimationsFinished() once. Each holder gets its finished dispatch as it is
        // cleared.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            View view = moveInfo.holder.itemView;
            ViewCompat.setTranslationY(view, 0);
            view.setTranslationX(0);
            dispatchMoveFinished(moveInfo.holder);
            pendingMoves.remove(i);
        }

        // Queued removals never faded, so they are only reported finished.
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            dispatchRemoveFinished(pendingRemovals.get(i));
            pendingRemovals.remove(i);
        }

        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingAdditions.get(i);
            ViewCompat.setAlpha(holder.itemView, 1.f);
            dispatchAddFinished(holder);
            pendingAdditions.remove(i);
        }

        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = pendingChanges.get(i);
            endChangeAnimation(changeInfo);
        }
        // endChangeAnimation() nulls both slots but leaves each ChangeInfo in the list, so the
        // list is cleared here.
        pendingChanges.clear();

        if (!isRunning()) {
            return;
        }

        for (int i = movesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                View view = moveInfo.holder.itemView;
                ViewCompat.setTranslationY(view, 0);
                view.setTranslationX(0);
                dispatchMoveFinished(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    movesList.remove(moves);
                }
            }
        }

        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsList.get(i);
            for (int j = additions.size() - 1; j >= 0; j--) {
                RecyclerView.ViewHolder holder = additions.get(j);
                ViewCompat.setAlpha(holder.itemView, 1.f);
                dispatchAddFinished(holder);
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
                changes.remove(j);
                if (changes.isEmpty()) {
                    changesList.remove(changes);
                }
            }
        }

        // Iterates over a copy because each cancel runs the finish callback, which removes the
        // entry from removeAnimators.
        for (Animator animator : new ArrayList<>(removeAnimators.values())) {
            animator.cancel();
        }
        // Cancels the property animators of holders still running; the per-item cleanup lives in
        // the listeners set by the Impl methods.
        endAnimationsOf(removeAnimations);
        endAnimationsOf(moveAnimations);
        endAnimationsOf(addAnimations);
        endAnimationsOf(changeAnimations);
        // Dispatched at the end, after every list has been handled.
        dispatchAnimationsFinished();
    }

    public void endAnimationsOf(List<RecyclerView.ViewHolder> animations) {
        // Walks backwards so entries removed from the list during a cancel do not shift ones not
        // yet visited.
        for (int i = animations.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = animations.get(i);
            ViewCompat.animate(holder.itemView).cancel();
        }
    }

    /**
     * Returns the animator together with its duration getRemoveDuration(), which runPendingAnimations() uses for the phase delays.
     */
    public Pair<Animator, Long> createFadeAnimator(RecyclerView.ViewHolder holder, View view) {
        // The fade always runs from fully visible to invisible, whatever the view's current alpha
        // is.
        final float startAlpha = 1f;
        final float endAlpha = 0f;

        ValueAnimator animator = AnimatorFactory.alpha(view, startAlpha, endAlpha)
                .setDuration(getRemoveDuration());

        return new Pair<>(animator, getRemoveDuration());
    }

    @Override public boolean isRunning() {
        // True while any of the eleven queue, batch or running lists holds an entry;
        // removeAnimators is not checked.
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty()
                || !pendingMoves.isEmpty() || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty() || !changeAnimations.isEmpty()
                || !movesList.isEmpty() || !additionsList.isEmpty() || !changesList.isEmpty();
    }

    @Override public void runPendingAnimations() {
        // The flags are captured first because each list is cleared as its phase starts, and later
        // phases still need the flags to work out their delays.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();

        // With nothing queued, the method returns without starting or dispatching anything.
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }

        // Starts at getRemoveDuration(); it is used as a delay only when removals are pending.
        long totalDuration = getRemoveDuration();
        // Every removal fade starts right away; totalDuration ends up as the longest of their
        // reported durations.
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            long removeDuration = animateRemoveImpl(holder);
            if (removeDuration > totalDuration) {
                totalDuration = removeDuration;
            }
        }
        pendingRemovals.clear();

        if (movesPending) {
            // The batch is copied and listed in movesList until it runs, so endAnimation() and endAnimations() can end
            // moves still waiting.
            final ArrayList<MoveInfo> moves = new ArrayList<>();
            moves.addAll(pendingMoves);
            movesList.add(moves);
            pendingMoves.clear();
            // When it runs, the batch starts its moves, which puts those holders in
            // moveAnimations, then empties itself and leaves movesList.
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

            // Delayed through ViewCompat.postOnAnimationDelayed on the first holder's view by the removal time.
            if (removalsPending) {
                // moves is non-empty here because movesPending was true.
                RecyclerView.ViewHolder moveHolder = moves.get(0).holder;
                ViewCompat.postOnAnimationDelayed(moveHolder.itemView, mover, totalDuration);
            } else {
                // With no removals the moves start at once, before changes and additions are
                // processed.
                mover.run();
            }
        }

        // Changes follow the same pattern as moves: copied into changesList, then started now or
        // after the removal time.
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
                // The delay is posted on the first change's old view.
                RecyclerView.ViewHolder changeHolder = changes.get(0).oldHolder;
                ViewCompat.postOnAnimationDelayed(changeHolder.itemView, changer, totalDuration);
            } else {
                changer.run();
            }
        }

        if (additionsPending) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>();
            additions.addAll(pendingAdditions);
            additionsList.add(additions);
            pendingAdditions.clear();
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.ViewHolder holder : additions) {
                        animateAddImpl(holder);
                    }
                    additions.clear();
                    additionsList.remove(additions);
                }
            };
            // Example: removals of 120, getMoveDuration() of 250 and getChangeDuration() of 200 give a delay of 120 + max(250,
            // 200) = 370.
            if (removalsPending || movesPending || changesPending) {
                long removeDuration = removalsPending ? totalDuration : 0;
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long changeDuration = changesPending ? getChangeDuration() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                RecyclerView.ViewHolder holder = additions.get(0);
                ViewCompat.postOnAnimationDelayed(holder.itemView, adder, totalDelay);
            } else {
                adder.run();
            }
        }
    }


    /**
     * A queued move; fromX and fromY already include the translation the view had when
     * animateMove() was called.
     */
    public static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX, fromY, toX, toY;

        public MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * A queued change; endChangeForHolder() sets oldHolder or newHolder to null as each half ends,
     * and the entry is dropped once both are null.
     */
    public static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder, newHolder;
        public int fromX, fromY, toX, toY;

        /**
         * The coordinates stay 0 with this constructor.
         */
        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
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
