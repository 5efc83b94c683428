/*
 * Shows the player's competition profile: the photo, the name, and a phone number or email. It
 * lets the player take a new photo with the camera app, upload it through the view model's
 * cropPhoto, and then continue. Every visibility rule lives in a single subscription that combines
 * the latest profile update with loadingState. Camera results come back through onActivityResult
 * with request codes from 6000 to 6999. A result that arrives while the fragment is in the
 * background sets pendingUpload, and onResume then starts the upload. loadSubscription and
 * uploadSubscription each keep only the latest image load or upload.
 */
package live.hatch.activity.competition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.tournament.stage.BaseStageFragment;
import app.util.PhoneFormat;
import app.util.UriUtil;
import app.util.ViewUtil;
import app.competition2.CompetitionViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class CompetitionPhotoFragment extends BaseStageFragment {

   public static final String LOG_TAG = "CompetitionPhotoF";
   /**
    * Timeout for the crop/upload chain, counted from the moment the photo view's size is known.
    */
   public static final long UPLOAD_TIMEOUT_SECONDS = 20;

   @BindView(R.id.activity_competition_photo_photo) public ImageView photoView;
   @BindView(R.id.activity_competition_photo_take_new_icon) public View takeNewPhotoIconView;
   @BindView(R.id.activity_competition_photo_take_new_loading) public View takeNewPhotoLoadingView;
   @BindView(R.id.activity_competition_photo_name) public TextView nameView;
   @BindView(R.id.activity_competition_photo_phone) public TextView phoneView;
   @BindView(R.id.activity_competition_photo_next) public View nextView;
   @BindView(R.id.activity_competition_photo_take_new) public View takeNewPhotoView;
   @BindView(R.id.activity_competition_photo_not_my_profile) public View notMyProfileView;
   @BindView(R.id.activity_competition_photo_take_initial) public View takeInitialPhotoView;
   @BindView(R.id.activity_competition_photo_start_playing_without_photo) public View nextWithoutPhotoView;

   public final SerialSubscription loadSubscription = new SerialSubscription();
   public final SerialSubscription uploadSubscription = new SerialSubscription();
   /**
    * Starts as false, so combineLatest below can render as soon as the first profile change
    * arrives.
    */
   public final BehaviorSubject<Boolean> loadingState = BehaviorSubject.create(false);

   /**
    * Offset added to 6000 so that successive camera launches get different request codes.
    */
   public int requestCounter = 0;
   /**
    * The last camera request code handled, so a result that is delivered again with the same code
    * is not uploaded twice.
    */
   public int lastRequestCode = -1;
   /**
    * Set when a camera result arrives in the background; onResume consumes it.
    */
   public boolean pendingUpload = false;

   private void setupListeners() {
      nextView.setOnClickListener(v -> onNextClicked());
      nextWithoutPhotoView.setOnClickListener(v -> onNextClicked());
      photoView.setOnClickListener(v -> takePhoto());
      takeNewPhotoView.setOnClickListener(v -> takePhoto());
      takeInitialPhotoView.setOnClickListener(v -> takePhoto());
      notMyProfileView.setOnClickListener((View v) -> viewModel.onChangeCompetitionUser());

      // This one subscriber sets every visibility from the pair of profile update and loading
      // flag. For example, a null update with loading false gives hasNoPhoto VISIBLE: the
      // take-photo and play-without-photo controls show, while Next and take-new are INVISIBLE.
      subscriptions.attachObservable(Observable.combineLatest(viewModel.getProfileChanges(), loadingState,
                                               Pair::new), (Pair<CompetitionViewModel.ProfileUpdate, Boolean> data) -> {
         final CompetitionViewModel.ProfileUpdate profileUpdate = data.first;
         final boolean loading = data.second;
         final int hasNoPhoto = (profileUpdate == null) && !loading ? View.VISIBLE : View.GONE;
         takeInitialPhotoView.setVisibility(hasNoPhoto);
         nextWithoutPhotoView.setVisibility(hasNoPhoto);
         // The take-new icon follows hasNoPhoto but turns INVISIBLE during loading, which keeps
         // its layout space for the spinner.
         int newPhotoIconVisibility = hasNoPhoto;
         if (loading) {
            newPhotoIconVisibility = View.INVISIBLE;
         }
         takeNewPhotoIconView.setVisibility(newPhotoIconVisibility);
         int newProfileLoadingVisibility = View.GONE;
         if (loading) {
            newProfileLoadingVisibility = View.VISIBLE;
         }
         takeNewPhotoLoadingView.setVisibility(newProfileLoadingVisibility);

         int mainFlowsVisibility = View.VISIBLE;
         if (hasNoPhoto == View.VISIBLE) {
            mainFlowsVisibility = View.INVISIBLE;
         }
         nextView.setVisibility(mainFlowsVisibility);
         takeNewPhotoView.setVisibility(mainFlowsVisibility);
         // "Not my profile" is offered only to returning users, whatever the photo state.
         notMyProfileView.setVisibility(viewModel.isReturningUser() ? View.VISIBLE : View.GONE);

         String name = profileUpdate == null ? null : profileUpdate.getName();
         // Without a name, any remote load is cancelled and the view is reset. A local image from
         // the update is then shown, with a bitmap taking precedence over a file.
         if (name == null) {
            loadSubscription.set(Subscriptions.empty());
            HatchApplication.getGlobalImageLoader().setResource(photoView, 0);
            if (profileUpdate != null) {
               if (profileUpdate.getBitmap() != null) {
                  photoView.setImageDrawable(new BitmapDrawable(getResources(), profileUpdate.getBitmap()));
               } else if (profileUpdate.getFile() != null) {
                  Picasso.get().load(profileUpdate.getFile()).into(photoView);
               }
            }
         } else {
            // The spinner is forced on while the named image loads.
            takeNewPhotoLoadingView.setVisibility(View.VISIBLE);
            // The spinner state computed for this emission is restored when the load ends. For
            // example, loading false gives GONE.
            final int terminatedLoadingVisibility = newProfileLoadingVisibility;
            loadSubscription.set(subscriptions.subscribeObservableAction(HatchApplication.getGlobalImageLoader().loadUriNoRecolor(photoView, UriUtil.parseUri(name), IImageLoadService.Mode.FILL_CENTER, 0,
                                                                                                          true)
                                                       .doOnTerminate(() -> takeNewPhotoLoadingView.setVisibility(terminatedLoadingVisibility)), s -> {
            }));
         }
      });
   }

   private void populateProfile() {
      nameView.setText(viewModel.getDisplayName());

      String email = viewModel.getEmail();
      String msisdn = viewModel.getPhoneNumber();
      // formatPhone receives both the email and the number and chooses the displayed text itself.
      phoneView.setText(PhoneFormat.formatPhone(email, msisdn));
   }


   private void setNextButtonsEnabled(boolean enabled) {
      nextView.setEnabled(enabled);
      nextWithoutPhotoView.setEnabled(enabled);
   }

   private void takePhoto() {
      Uri uri = viewModel.createPhotoUri();

      Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      photoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);

      // The code wraps within 6000–6999. With requestCounter 999 the code is 6999. With
      // requestCounter 1000 the sum 7000 is over the limit, so the counter resets and the code
      // becomes 6000.
      int nextCode = requestCounter + 6000;
      if (nextCode > 6999) {
         requestCounter = 0;
         nextCode = 6000;
      }

      ++requestCounter;

      startActivityForResult(photoIntent, nextCode);
   }

   public static CompetitionPhotoFragment newInstance() {
      return new CompetitionPhotoFragment();
   }

   private void onNextClicked() {
      viewModel.showAwaitingPlayers();
   }

   private void uploadPhoto() {
      // Cleared first so that onResume does not start the same upload again.
      pendingUpload = false;
      loadingState.onNext(true);
      setNextButtonsEnabled(false);
      // Waits for the photo view's first size emission, hands the two size values to cropPhoto,
      // and gives up after the timeout on the main thread. The result itself is ignored.
      uploadSubscription.set(subscriptions.subscribeObservableAction(ViewUtil.sizeChanges(photoView).take(1).switchMap(props -> viewModel.cropPhoto(props.first, props.second))
         .timeout(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
         .doOnTerminate(() -> {
            // This runs on success, on error and on timeout, so loading always ends and the Next
            // buttons come back.
            uploadSubscription.set(Subscriptions.empty());
            loadingState.onNext(false);
            setNextButtonsEnabled(true);
         }), s -> {
      }));
   }

   @Override
   public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      View view = inflater.inflate(R.layout.page_competition_photo, container, false);
      bindViews(view);
      populateProfile();
      setupListeners();
      return view;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      handleActivityResult(requestCode, resultCode);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs the upload that was deferred because the camera result arrived while the fragment was
      // in the background.
      if (pendingUpload) {
         uploadPhoto();
      }
   }

   public void handleActivityResult(int requestCode, int resultCode) {
      // A cancelled or failed camera activity does not change anything.
      if (resultCode != Activity.RESULT_OK) {
         return;
      }

      // The result is accepted only if its code falls in the camera range, differs from the last
      // handled code, and a view model exists.
      if (requestCode >= 6000 && requestCode <= 6999 && requestCode != lastRequestCode && viewModel != null) {
         lastRequestCode = requestCode;
         if (isInBackground()) {
            pendingUpload = true;
         } else {
            uploadPhoto();
         }
      }
   }
}
