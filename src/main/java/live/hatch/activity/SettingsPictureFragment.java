/*
 * Lets the user pick, photograph, pan and save either the profile avatar or the cover image,
 * chosen by an int argument. initViews decodes that argument and inflates and binds the layout;
 * onFirstStart then builds a ProfileSettingsViewModel and wires observers and click handlers onto
 * the bound views. The observers show a newly picked local file or the profile's remote image and
 * switch the add, pan and remove icons to match. Panning sets cropChanged, which together with the
 * view model's current image decides whether confirm saves a crop.
 */
package live.hatch.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.FileReference;
import app.model.Size;
import app.linking.token.OwnProfile;
import app.headercontent.HeaderContentFragment;
import app.viewmodel.ProfileSettingsViewModel;

import butterknife.BindView;

import androidx.core.util.Pair;

import java.io.File;
import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IUserDataService;
import live.hatch.view.control.CropImageView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SettingsPictureFragment extends HeaderContentFragment<ProfileSettingsViewModel> {
  public static final String LOG_TAG = "SettingsPictureF";
  public static final String IMAGE_TYPE_KEY = "image-type";

  @BindView(R.id.root_view)
  public View rootView;
  @BindView(R.id.activity_settings_picture_edit_crop)
  public CropImageView cropImageView;

  @BindView(R.id.activity_settings_picture_add)
  public View addIconView;
  @BindView(R.id.activity_settings_picture_pan)
  public View panIconView;
  @BindView(R.id.activity_settings_picture_actions)
  public View actionsView;
  @BindView(R.id.activity_settings_picture_edit_add_from_photos)
  public View addFromPhotosView;
  @BindView(R.id.activity_settings_picture_edit_remove)
  public View removePhotoView;
  @BindView(R.id.activity_settings_picture_edit_take_photo)
  public View takePhotoView;
  @BindView(R.id.activity_settings_picture_edit_confirm)
  public View confirmView;

  /**
   * Stays null until initViews decodes the argument; while null, the combined observer closes the
   * page and saveCroppedImage skips saving.
   */
  public IUserDataService.ImageType imageType = null;
  /**
   * Set once the user moves the crop and cleared only by removePhoto; lets confirm save a
   * re-cropped existing image even when no new file was picked.
   */
  public boolean cropChanged = false;

  /**
   * The type travels as its int value in the arguments Bundle, which the fragment keeps across
   * recreation; initViews turns it back into an enum.
   */
  public static SettingsPictureFragment newInstance(IUserDataService.ImageType imageType) {
    SettingsPictureFragment fragment = new SettingsPictureFragment();

    Bundle bundle = new Bundle();
    bundle.putInt(IMAGE_TYPE_KEY, imageType.getIntValue());
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public String getTitle() {
    return "SettingsPicture";
  }

  @Override
  public String getUpTarget() {
    return "settings";
  }

  @Override
  public void onFirstStart() {
    HatchApplication app = getHatchApplication();

    // setupObservers and setupClickListeners run only after the view model is set because both
    // dereference viewModel; they also use views bound in initViews.
    setViewModelInternal(new ProfileSettingsViewModel(getSafeContext(),
      getErrorHandler(),
      app.getUserDataService(),
      app.getAppSettings(),
      app.getAuthenticationService(),
      app.getNotificationRegistry(),
      app.getClientInfo(),
      app.getLicenseService(),
      app.getAccountService(),
      app.getSdkInitializer(),
      app.getVideoService(),
      app.getLoginStateService(),
      app.getMapService(),
      app.getSignOutService(),
      app.getGoogleAuthService(),
      app.getLiveStreamService(),
      app.getSessionStore()));

    setupObservers();
    setupClickListeners();
  }

  @Override
  public void initViews(LayoutInflater inflater, ViewGroup root, TextView titleTextView) {
    // A missing argument reads as 0; when ImageType.from returns null the page closes without
    // inflating its layout.
    int imageTypeInt = getArguments().getInt(IMAGE_TYPE_KEY, 0);
    imageType = IUserDataService.ImageType.from(imageTypeInt);

    if (imageType == null) {
      Log.e(LOG_TAG, "No image type");
      close();
    } else {
      titleTextView.setText(getString(imageType == IUserDataService.ImageType.PROFILE_BACKGROUND_IMAGE
        ? R.string.settings_edit_cover_image_title
        : R.string.settings_edit_avatar_title));

      View contentView = inflater.inflate(R.layout.activity_settings_picture_edit, root, true);
      bind(this, contentView);
      onViewBound(rootView);
    }
  }

  private void setupObservers() {
    cropImageView.setOnClickListener(__ -> pickFromCamera());

    // combineLatest waits until both the user and the current image have emitted, then re-runs the
    // block whenever either changes, so a new pick or a profile refresh both redraw the crop view.
    subscribeToAction(Observable.combineLatest(viewModel.observeUser(),
      viewModel.observeCurrentImage(),
      Pair::new),
      tuple -> {
        OwnProfile profile = tuple.first;
        File imageFile = tuple.second;

        if (profile == null || imageType == null) {
          close();
          return;
        }

        boolean validState = true;

        // A locally picked file wins over the profile's stored image, so an unsaved pick is
        // previewed instead of the old picture.
        if (imageFile != null) {
          cropImageView.setImage(imageFile);
        } else {
          FileReference image = imageType == IUserDataService.ImageType.PROFILE_BACKGROUND_IMAGE
            ? profile.getBackgroundImage()
            : profile.getImage();

          // An image without a URL or without dimensions counts as no image: the crop view gets
          // resource 0 and the add icon replaces the pan and remove icons.
          if (image == null || image.getUrl() == null) {
            validState = false;
          } else {
            Size dimensions = image.getDimensions();

            if (dimensions == null) {
              Log.e(LOG_TAG, "No image dimensions");
              validState = false;
            } else {
              cropImageView.setImageUrl(image.getUrl(), dimensions.getWidth(), dimensions.getHeight());
            }
          }
        }

        if (!validState) {
          cropImageView.setImageResource(0);
        }

        updateIconVisibility(validState);
      });

    subscriptions.attachObservable(viewModel.observeCaptured(),
      __ -> cropImageView.resetMatrix());

    // Emits true while the crop is being moved and false once it has settled
    Observable<Boolean> changes = cropImageView.getChanges()
      .map(o -> true)
      .mergeWith(cropImageView.getChanges()
        .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .map(o -> false));

    // For changes at 0, 100 and 150 ms, true is emitted at each and false once at 350 ms; the pan
    // icon hides during the drag and returns after it, and any true marks the crop as changed.
    subscriptions.attachObservable(changes, cropping -> {
      panIconView.setVisibility(cropping ? View.GONE : View.VISIBLE);
      if (cropping)
        cropChanged = true;
    });
  }

  private void setupClickListeners() {
    removePhotoView.setOnClickListener(__ -> removePhoto());
    takePhotoView.setOnClickListener(__ -> pickFromCamera());
    addFromPhotosView.setOnClickListener(__ -> pickFromGallery());
    // The crop is saved before closing back to the settings tag, since saving reads the crop
    // view's current image.
    confirmView.setOnClickListener(__ -> {
      saveCroppedImage();
      closeToTag("settings");
    });
  }

  private void updateIconVisibility(boolean hasImage) {
    if (hasImage) {
      removePhotoView.setVisibility(View.VISIBLE);
      addIconView.setVisibility(View.GONE);
      panIconView.setVisibility(View.VISIBLE);
    } else {
      removePhotoView.setVisibility(View.GONE);
      addIconView.setVisibility(View.VISIBLE);
      panIconView.setVisibility(View.GONE);
    }
  }

  /**
   * Clears cropChanged first, so a later confirm saves only if the view model still holds a
   * current image; the subscription's values are ignored.
   */
  private void removePhoto() {
    cropChanged = false;
    subscribeToActionLifecycle(viewModel.observeImage(imageType),
      __ -> {});
  }

  private void pickFromGallery() {
    viewModel.pickFromGallery(this::startActivityForResult);
  }

  private void pickFromCamera() {
    viewModel.captureWithCamera(this::startActivityForResult);
  }

  private void saveCroppedImage() {
    // Saves only when a new image is held or the crop was moved; opening an existing avatar and
    // confirming without panning saves nothing.
    if (viewModel != null && imageType != null && ((viewModel.getCurrentImage() != null) || cropChanged))
      viewModel.setImage(cropImageView.getCroppedImage(), imageType);
  }
}
