/*
 * Binds the purchase page fragment's views: the constructor looks up each view by id in the
 * inflated source and assigns it to the matching public field, and unbind sets them all back to
 * null. Butter Knife's required lookups throw when a view is missing, and the field description
 * passed with each lookup is used in that error.
 */
package live.hatch.activity.premium;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PremiumPurchaseSinglePageFragment_ViewBinding implements Unbinder {
  /**
   * Set while bound; unbind clears it, and a null value here marks the binding as already cleared.
   */
  public PremiumPurchaseSinglePageFragment target;

  public PremiumPurchaseSinglePageFragment_ViewBinding(PremiumPurchaseSinglePageFragment target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.loadingView = Utils.findRequiredView(source, R.id.page_premium_purchase_single_loading, "field 'loadingView'");
    target.contentView = Utils.findRequiredView(source, R.id.page_premium_purchase_single_content, "field 'contentView'");
    target.closeSecondaryView = Utils.findRequiredView(source, R.id.page_premium_purchase_single_close_secondary, "field 'closeSecondaryView'");
    target.catchphraseView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_catchphrase, "field 'catchphraseView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_title, "field 'titleView'", TextView.class);
    target.bulletsView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_bullets, "field 'bulletsView'", RecyclerView.class);
    target.startTrialVodafoneView = Utils.findRequiredView(source, R.id.page_premium_purchase_single_start_trial_vodafone, "field 'startTrialVodafoneView'");
    target.startTrialVerizonView = Utils.findRequiredView(source, R.id.page_premium_purchase_single_start_trial_verizon, "field 'startTrialVerizonView'");
    target.startTrialView = Utils.findRequiredView(source, R.id.page_premium_purchase_single_start_trial, "field 'startTrialView'");
    target.startTrialTextView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_start_trial_text, "field 'startTrialTextView'", TextView.class);
    target.closeView = Utils.findRequiredView(source, R.id.page_premium_purchase_single_close, "field 'closeView'");
    target.closeTextView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_close_text, "field 'closeTextView'", TextView.class);
    target.operatorIconView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_operator_icon, "field 'operatorIconView'", ImageView.class);
    target.globalFooterView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_global_footer, "field 'globalFooterView'", TextView.class);
    target.smallPrintView = Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_small_print, "field 'smallPrintView'", TextView.class);
    // Builds the progress list in Verizon, generic, Vodafone order, and listFilteringNull leaves
    // out any null entries.
    target.progressViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_start_trial_verizon_progress, "field 'progressViews'", ProgressBar.class), Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_start_trial_generic_progress, "field 'progressViews'", ProgressBar.class), Utils.findRequiredViewAsType(source, R.id.page_premium_purchase_single_start_trial_vodafone_progress, "field 'progressViews'", ProgressBar.class));
  }

  @Override
  public void unbind() {
    PremiumPurchaseSinglePageFragment target = this.target;
    // A second unbind throws, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.loadingView = null;
    target.contentView = null;
    target.closeSecondaryView = null;
    target.catchphraseView = null;
    target.titleView = null;
    target.bulletsView = null;
    target.startTrialVodafoneView = null;
    target.startTrialVerizonView = null;
    target.startTrialView = null;
    target.startTrialTextView = null;
    target.closeView = null;
    target.closeTextView = null;
    target.operatorIconView = null;
    target.globalFooterView = null;
    target.smallPrintView = null;
    target.progressViews = null;
  }
}
