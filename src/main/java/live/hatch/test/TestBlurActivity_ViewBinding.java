/*
 * Binder that finds TestBlurActivity's two views by id under a source view and assigns them to its
 * public fields, then nulls them again on unbind.
 */
package live.hatch.test;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.CroppedBackgroundView;

public class TestBlurActivity_ViewBinding implements Unbinder {
    public TestBlurActivity target;

    /**
     * Uses the window's decor view as the root for the id lookups.
     */
    public TestBlurActivity_ViewBinding(TestBlurActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TestBlurActivity_ViewBinding(TestBlurActivity target, View source) {
        this.target = target;

        // These lookups fail if the id is missing, or for bgView if the view is of another type;
        // the quoted string names the field in that error.
        target.fullBgView = Utils.findRequiredView(source, R.id.activity_test_blur_full_bg, "field 'fullBgView'");
        target.bgView = Utils.findRequiredViewAsType(source, R.id.activity_test_blur_bg, "field 'bgView'", CroppedBackgroundView.class);
    }

    @Override
    public void unbind() {
        TestBlurActivity target = this.target;
        // Bindings may be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fullBgView = null;
        target.bgView = null;
    }
}
