/*
 * Popup strip that offers to switch on kids mode. attachTo adds it full-width to a parent.
 * bindState wires the action button to a callback, draws a background bitmap sized to the image
 * view, and fades the whole view as a slide offset grows. The two bound fields must be filled by
 * ActivateKidsModeView_ViewBinding before bindState runs, since every step there dereferences
 * them. Alpha updates go through the base class lifecycle, which owns the combined subscription.
 */
package live.hatch.view.kids;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

import app.drawable.ImageUtil;
import app.util.ViewUtil;
import app.ui.recycler.LifecycleLayout;

import rx.Observable;
import rx.functions.Action0;

public class ActivateKidsModeView extends LifecycleLayout {

    @BindView(R.id.activate_kids_action)
    public TextView actionView;

    @BindView(R.id.activate_kids_background)
    public ImageView backgroundView;

    public ActivateKidsModeView(Context context) {
        super(context);
    }

    public ActivateKidsModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivateKidsModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActivateKidsModeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * No custom XML attributes are read, so the hook is left empty.
     */
    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    /**
     * Decodes the background resource at the image view's current pixel size, so it must only run
     * after layout has given that view a nonzero width and height.
     */
    private Drawable createBackgroundDrawable(Context context) {
        Resources resources = context.getResources();
        Bitmap bitmap = ImageUtil.resourceToBitmap(
                resources, backgroundView.getWidth(), backgroundView.getHeight(), R.drawable.pick_playlist_bg);

        return new BitmapDrawable(backgroundView.getResources(), bitmap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activate_kids_popup;
    }

    /**
     * Width fills the parent and height wraps the content; addView appends the view after the
     * parent's existing children.
     */
    public static ActivateKidsModeView attachTo(ViewGroup parentView) {
        ActivateKidsModeView view = new ActivateKidsModeView(parentView.getContext());
        view.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parentView.addView(view);
        return view;
    }

    public void bindState(Observable<Integer> slidePosition, Action0 onActivateAction) {
        // The listener tolerates a null callback, so a click without an action does nothing rather
        // than failing.
        actionView.setOnClickListener(v -> {
            if (onActivateAction != null) {
                onActivateAction.call();
            }
        });
        actionView.setEnabled(true);

        Context context = getContext();
        // Deferred until the view is measured, because the bitmap is scaled to its width and
        // height.
        ViewUtil.runWhenSized(backgroundView, () -> {
            backgroundView.setImageDrawable(createBackgroundDrawable(context));
        });

        // Fade the view out in proportion to its offset relative to its height.
        Observable<Pair<Integer, Integer>> transparency =
                Observable.combineLatest(slidePosition, ViewUtil.observeHeight(this), Pair::new);
        // Alpha is 1 minus offset over height: offset 150 on a 300 px view gives 0.5, and offset 0
        // leaves it fully opaque. combineLatest recomputes it whenever either input emits, once
        // both have emitted.
        lifecycle.attachObservable(transparency, pair -> {
            float alpha = 1 - ((float) pair.first / pair.second);
            setAlpha(alpha);
        });
    }
}
