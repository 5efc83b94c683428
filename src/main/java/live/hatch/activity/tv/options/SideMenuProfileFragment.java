/*
 * Shows the signed-in profile's nick, image and three social counts in a horizontal side menu
 * dialog. bindContentView binds the Views holder, builds a SharedContentViewModel from the
 * application's services, and subscribes to its content and key streams. Each content emission
 * fills the text views, then starts an image load for that profile. Key events from the view model
 * are sent back into the content view through a BaseInputConnection. onDestroy releases the view
 * binding.
 */
package live.hatch.activity.tv.options;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import live.hatch.R;
import live.hatch.service.IImageLoadService;
import live.hatch.view.control.OldBottomPopupDialog;

import app.linking.token.OwnProfile;
import app.linking.token.SocialStats;
import app.util.RxUtils;
import app.util.UriUtil;
import app.settings.SharedContentViewModel;

/**
 * TV side menu dialog showing the profile's name, image and social counts.
 */
public class SideMenuProfileFragment extends OldBottomPopupDialog<SharedContentViewModel> {

  public static final String TAG = "SideMenuProfileFragment";

  /**
   * This holder is filled by ButterKnife in bindContentView. Its fields stay null until then and
   * are nulled again in onDestroy.
   */
  public final Views views = new Views();
  public Unbinder unbinder;
  /**
   * This connection is created on the content view and carries the view model's key events into
   * that view hierarchy.
   */
  public BaseInputConnection inputConnection;

  public static SideMenuProfileFragment newInstance() {
    return new SideMenuProfileFragment();
  }

  @Override
  public boolean shouldBlurBackground() {
    return false;
  }

  @Override
  public CharSequence getTitle() {
    return null;
  }

  @Override
  public int getContentLayoutId() {
    return R.layout.side_menu_profile;
  }

  @Override
  public void bindContentView(View contentView) {
    // The views must be bound before bindViewModel runs, because bindProfile and the image load
    // write to these fields.
    unbinder = ButterKnife.bind(views, contentView);

    inputConnection = new BaseInputConnection(contentView, true);

    final SharedContentViewModel model = new SharedContentViewModel(
        getErrorHandler(),
        getHatchApplication().getUserDataService(),
        getHatchApplication().getContentService(),
        getHatchApplication().getPermissionService(),
        getHatchApplication().getSessionStore()
    );
    // The view model is set before bindViewModel and the key subscription, since both read
    // viewModel.
    setViewModelInternal(model);
    bindViewModel();

    // post defers the focus request until the view's queued work runs, after the dialog's views
    // are set up.
    doneView.post(doneView::requestFocus);

    subscribeToAction(viewModel.observeKeys(), this::dispatchKeyEvent);
  }

  @Override
  public boolean isHorizontal() {
    return true;
  }

  @Override
  public void onDestroy() {
    // unbinder is still null if bindContentView never ran.
    if (unbinder != null) {
      unbinder.unbind();
    }

    super.onDestroy();
  }

  private void bindViewModel() {
    // For each profile, doOnNext fills the text views first. switchMap then starts an image load
    // into profileImageView from its image URL. A newer profile replaces the load that is still
    // running. The load results are ignored.
    subscribeToAction(viewModel.observeContent()
            .doOnNext(this::bindProfile)
            .switchMap(it -> getHatchApplication().getImageLoader().loadUriWithSize(
                views.profileImageView,
                UriUtil.parseUri(it.getImageUrl()),
                IImageLoadService.Mode.FILL_CENTER,
                0
            )),
        RxUtils.noopAction1());
  }

  private void dispatchKeyEvent(KeyEvent event) {
    // A fresh KeyEvent is built from only the action and the key code, so the other fields of the
    // original event are not carried over.
    inputConnection.sendKeyEvent(new KeyEvent(event.getAction(), event.getKeyCode()));
  }

  private void bindProfile(OwnProfile profile) {
    views.nameView.setText(profile.getNick());

    final SocialStats socialStats = profile.getSocialStatistics();
    // With no social stats, all three counts read "0".
    if (socialStats == null) {
      views.friendsCountView.setText("0");
      views.followingCountView.setText("0");
      views.followersCountView.setText("0");
    } else {
      // Negative counts are clamped, so -3 is shown as "0" and 12 as "12".
      views.friendsCountView.setText(String.valueOf(Math.max(socialStats.getFriends(), 0)));
      views.followingCountView.setText(String.valueOf(Math.max(socialStats.getFollows(), 0)));
      views.followersCountView.setText(String.valueOf(Math.max(socialStats.getFollowers(), 0)));
    }
  }

  /**
   * Each field is filled by the matching binding class from the id named in its annotation.
   */
  public static class Views {

    @BindView(R.id.side_menu_profile_root) public ViewGroup rootView;

    @BindView(R.id.side_menu_profile_item_name) public TextView nameView;
    @BindView(R.id.side_menu_profile_image_view) public ImageView profileImageView;

    @BindView(R.id.side_menu_profile_friends_count) public TextView friendsCountView;
    @BindView(R.id.side_menu_profile_followers_count) public TextView followersCountView;
    @BindView(R.id.side_menu_profile_following_count) public TextView followingCountView;
  }
}
