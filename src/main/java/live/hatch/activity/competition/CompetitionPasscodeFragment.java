/*
 * Shows a passcode prompt and asks a LeaveCompetitionViewModel to leave the competition with the
 * entered code. onFirstStart builds the view model from the application's services and wires the
 * text field, the keyboard action and both buttons, so that the Continue button and the keyboard
 * action both lead to submitPasscode. The progress view is shown while a request runs and hidden
 * when its subscription ends. A valid passcode closes the prompt and refreshes the account screen.
 * An invalid one clears the field and shakes the dialog.
 */
package live.hatch.activity.competition;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.activity.CloseableFragment;
import app.ui.recycler.ViewUtils;
import app.util.TextUtils2;
import app.ui.animation.ViewShakeAnimation;
import app.competition2.LeaveCompetitionViewModel;

public class CompetitionPasscodeFragment extends CloseableFragment<LeaveCompetitionViewModel> {
   /**
    * Passed to ViewShakeAnimation as its count argument; together with the pixel wiggle distance
    * it sets how far and how often the dialog moves.
    */
   public static final float WIGGLE_COUNT = 3;
   /**
    * The whole shake, with all its wiggles, runs within this time.
    */
   public static final long ANIMATION_DURATION_MS = 400;

   @BindView(R.id.overlay_passcode_prompt_dialog) public View dialogView;
   @BindView(R.id.overlay_passcode_prompt_passcode) public EditText passcodeView;
   @BindView(R.id.overlay_passcode_prompt_progress) public View progressView;
   @BindView(R.id.overlay_passcode_prompt_continue) public View continueView;
   @BindView(R.id.overlay_passcode_prompt_cancel) public View cancelView;

   private void submitPasscode() {
      final String passcode = TextUtils2.getTrimmedText(passcodeView);

      // Empty or whitespace-only input returns before the progress view is shown, so no request is
      // made and no spinner is left on screen.
      if (TextUtils2.isBlank(passcode)) {
         return;
      }

      progressView.setVisibility(View.VISIBLE);

      subscriptions.attachObservable(
            viewModel
               .leaveCompetition(passcode)
               .doOnUnsubscribe(() -> {
               // By the time the request is unsubscribed the views may already be unbound and
               // progressView null, so it is only hidden when it still exists.
               if (progressView != null) {
                  progressView.setVisibility(View.GONE);
               }
            }), (final Boolean passcodeValid) -> {
            if (passcodeValid) {
               // The application reference is read before close(), so the refresh call after
               // closing uses a reference taken while the fragment was still open.
               final HatchApplication hatchApplication = getHatchApplication();
               close();
               hatchApplication.getAccountService().refreshScreen();
            } else {
               // Clearing the text fires the watcher below, which disables Continue until a new
               // code is typed.
               passcodeView.getText().clear();
               shakeDialog();
            }
         });
   }

   public static CompetitionPasscodeFragment newInstance() {
      return new CompetitionPasscodeFragment();
   }

   private void shakeDialog() {
      final Context context = getContext();
      final float wiggleDistance = context.getResources()
         .getDimensionPixelOffset(R.dimen.wiggle_distance);
      final Animation shakeAnimation =
         new ViewShakeAnimation(dialogView, wiggleDistance, WIGGLE_COUNT);
      shakeAnimation.setDuration(ANIMATION_DURATION_MS);
      dialogView.startAnimation(shakeAnimation);
   }

   @Override
   public void onFirstStart() {
      final HatchApplication hatchApplication = getHatchApplication();
      setViewModelInternal(new LeaveCompetitionViewModel(getErrorHandler(),
                                                         hatchApplication.getSyncServiceHandle(),
                                                         hatchApplication.getSessionStore()));

      // The watcher keeps Continue enabled only while the trimmed text is non-empty. For example,
      // "  " trims to "", which disables the button, while " 12 " enables it.
      passcodeView.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(final CharSequence charSequence, final int start,
                                       final int count, final int after) {
         }

         @Override
         public void onTextChanged(final CharSequence charSequence, final int start,
                                   final int before, final int count) {
         }

         @Override
         public void afterTextChanged(final Editable editable) {
            final String passcode = editable.toString().trim();
            continueView.setEnabled(!passcode.isEmpty());
         }
      });

      // Every editor action submits, whatever its actionId, and the listener always returns true
      // to consume the event.
      passcodeView.setOnEditorActionListener((textView, actionId, event) -> {
      // the views may already have been unbound
      if (passcodeView == null) {
         return true;
      }

      ViewUtils.hideKeyboard(passcodeView);
      submitPasscode();
      return true;
      });

      // The watcher only reacts to later edits, so the starting enabled state is set here from the
      // text already in the field.
      continueView.setEnabled(!TextUtils2.isTextEmpty(passcodeView));
      continueView.setOnClickListener(v -> submitPasscode());
      cancelView.setOnClickListener(v -> close());
   }

   @Override
   public View createView(final LayoutInflater inflater,
                          final ViewGroup container,
                          final Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.overlay_passcode_prompt, container, false);
      bindViews(view);
      // The keyboard is hidden as soon as the prompt's view is created.
      hideKeyboard(view);
      return view;
   }
}
