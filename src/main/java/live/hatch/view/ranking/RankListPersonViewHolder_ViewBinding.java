/*
 * Assigns RankListPersonViewHolder's view fields from a source view and clears them in unbind().
 * Required lookups go through ButterKnife's Utils, which throws when the id is missing or the type
 * does not match. border and medalView are fetched with plain findViewById, so either can be null
 * when the layout lacks it. unbind() works once; a second call throws because target is already
 * null.
 */
package live.hatch.view.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RankListPersonViewHolder_ViewBinding implements Unbinder {

    public RankListPersonViewHolder target;

    @UiThread
    public RankListPersonViewHolder_ViewBinding(
            RankListPersonViewHolder target,
            View source) {
        this.target = target;

        target.rootView = Utils.findRequiredView(source, R.id.ranking_list_person_root, "field 'rootView'");
        // Optional lookup, so the result is null when the id is absent.
        target.border = source.findViewById(R.id.ranking_list_person_border);
        target.selfIndicatorView = Utils.findRequiredView(source, R.id.ranking_list_person_self_indicator, "field 'selfIndicatorView'");
        target.rankView = Utils.findRequiredViewAsType(source, R.id.ranking_list_person_rank, "field 'rankView'", TextView.class);
        // Optional view: castView leaves null as null but rejects a view of the wrong type.
        target.medalView = Utils.castView(source.findViewById(R.id.ranking_list_person_medal), R.id.ranking_list_person_medal, "field 'medalView'", ImageView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.ranking_list_person_image, "field 'imageView'", ImageView.class);
        target.loadingView = Utils.findRequiredView(source, R.id.ranking_list_person_loading, "field 'loadingView'");
        target.nameView = Utils.findRequiredViewAsType(source, R.id.ranking_list_person_name, "field 'nameView'", TextView.class);
        target.scoreView = Utils.findRequiredViewAsType(source, R.id.ranking_list_person_score, "field 'scoreView'", TextView.class);
        target.scoreProgressView = Utils.findRequiredViewAsType(source, R.id.ranking_list_person_progress, "field 'scoreProgressView'", ProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RankListPersonViewHolder target = this.target;
        // Guards against a double unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropped before the fields are cleared, so any later unbind hits the guard above.
        this.target = null;

        target.rootView = null;
        target.border = null;
        target.selfIndicatorView = null;
        target.rankView = null;
        target.medalView = null;
        target.imageView = null;
        target.loadingView = null;
        target.nameView = null;
        target.scoreView = null;
        target.scoreProgressView = null;
    }
}
