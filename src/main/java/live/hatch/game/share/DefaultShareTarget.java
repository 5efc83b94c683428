/*
 * Base for share targets whose item shows a default icon instead of an app icon; subclasses still
 * supply shareVideo.
 */
package live.hatch.game.share;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import live.hatch.R;

public abstract class DefaultShareTarget extends ExternalShareTarget {

    @BindView(R.id.sharing_external_item_app_default_icon)
    public ImageView iconView;

    public DefaultShareTarget(View rootView) {
        super(rootView);
    }

    @Override
    public void applyBusyState(boolean busy) {
        // Busy state swaps the icon background: the gray background while busy, the highlight
        // color otherwise.
        iconView.setBackgroundColor(ContextCompat.getColor(iconView.getContext(), busy ?
                R.color.main_gray_background : R.color.hatch_highlight_color));
    }
}
