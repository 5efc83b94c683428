// Stand-in for BlurView (com.eightbitlab:blurview, not served here): a FrameLayout that keeps the blur
// settings it is given and draws its children only, with no blur behind them.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    private ControllerSettings settings;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSettings setupWith(View rootView) {
        settings = new ControllerSettings(rootView);
        return settings;
    }

    /** Lets go of the root view and settings given to setupWith. */
    public void destroy() {
        settings = null;
    }

    public static class ControllerSettings {
        final View rootView;
        Drawable windowBackground;
        RenderScriptBlur algorithm;
        float radius;

        ControllerSettings(View rootView) {
            this.rootView = rootView;
        }

        public ControllerSettings windowBackground(Drawable background) {
            windowBackground = background;
            return this;
        }

        public ControllerSettings blurAlgorithm(RenderScriptBlur algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public ControllerSettings blurRadius(float radius) {
            this.radius = radius;
            return this;
        }
    }
}
