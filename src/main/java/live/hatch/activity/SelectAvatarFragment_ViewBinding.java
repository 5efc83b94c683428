/*
 * Binds the five avatar-selection views, all required, to the fragment's fields and clears them
 * again on unbind. A missing view makes the lookup fail when the binding is created.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.SelectAvatarView;

public class SelectAvatarFragment_ViewBinding implements Unbinder {
  public SelectAvatarFragment fragment;

  public SelectAvatarFragment_ViewBinding(SelectAvatarFragment fragment, View source) {
    this.fragment = fragment;
    fragment.avatarListView = Utils.findRequiredViewAsType(source, R.id.fragment_select_avatar_list, "field 'avatarListView'", SelectAvatarView.class);
    fragment.confirmView = Utils.findRequiredView(source, R.id.fragment_select_avatar_confirm, "field 'confirmView'");
    fragment.rootView = Utils.findRequiredView(source, R.id.fragment_select_avatar_root, "field 'rootView'");
    fragment.progressContainer = Utils.findRequiredViewAsType(source, R.id.fragment_select_avatar_progress_container, "field 'progressContainer'", ViewGroup.class);
    fragment.progressView = Utils.findRequiredViewAsType(source, R.id.fragment_select_avatar_progress, "field 'progressView'", ProgressBar.class);
  }

  /**
   * One-shot: the stored fragment is cleared first, so calling unbind twice throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    SelectAvatarFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.avatarListView = null;
    fragment.confirmView = null;
    fragment.rootView = null;
    fragment.progressContainer = null;
    fragment.progressView = null;
  }
}
