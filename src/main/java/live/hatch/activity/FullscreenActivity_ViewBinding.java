/*
 * Binds the controls container and the background hit area of a FullscreenActivity. When no source
 * is given, it searches the window's decor view.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class FullscreenActivity_ViewBinding implements Unbinder {
    public FullscreenActivity target;

    public FullscreenActivity_ViewBinding(FullscreenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FullscreenActivity_ViewBinding(FullscreenActivity target, View source) {
        this.target = target;

        // Both lookups are optional: a layout lacking either id leaves that field null instead of
        // failing.
        target.controls = Utils.findOptionalViewAsType(source, R.id.controls, "field 'controls'", ViewGroup.class);
        target.contentBackgroundHitArea = source.findViewById(R.id.content_background_hit_area);
    }

    @Override
    public void unbind() {
        FullscreenActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a repeated unbind throws.
        this.target = null;

        target.controls = null;
        target.contentBackgroundHitArea = null;
    }
}
