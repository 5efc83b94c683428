/*
 * Placeholder fragment that inflates the user_progress_empty layout and binds its views. It sets
 * up no view model or arguments of its own.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.R;

import app.activity.BaseFragment;
import app.viewmodel.BaseViewModel;

public class UserProgressEmptyFragment extends BaseFragment<BaseViewModel> {

  // ========= OVERRIDES =========

  @Override
  public View createView(final LayoutInflater inflater, final ViewGroup container,
                         final Bundle savedInstanceState) {
    // attachToRoot is false because the fragment machinery adds the returned view to the container
    // itself.
    final View root = inflater.inflate(R.layout.user_progress_empty, container, false);
    bindViews(root);
    return root;
  }

  // ========= METHODS =========

  public static UserProgressEmptyFragment newInstance() {
    return new UserProgressEmptyFragment();
  }
}
