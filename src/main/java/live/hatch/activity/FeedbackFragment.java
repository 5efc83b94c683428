/*
 * Shows a feedback form where the user picks a subject from a list, writes a message and gives an
 * email address; the fields are validated and passed to the view model for sending. initViews
 * inflates the layout and binds the Views holder. onFirstStart then builds the FeedbackViewModel,
 * fills the subject list, starts loading the user's email and wires the listeners. Picking a list
 * row goes through showSubjectState, clearSubject goes back to the list, and the submit area runs
 * submitFeedback.
 */
package live.hatch.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

import app.headercontent.HeaderContentFragment;
import app.game2.GameVersion;
import app.viewmodel.FeedbackViewModel;

public class FeedbackFragment extends HeaderContentFragment<FeedbackViewModel> {
    public static final String TAG2 = "FeedbackFragment";
    /**
     * Argument key for the back-stack point given to newInstance and returned by getUpTarget.
     */
    public static final String BACK_STACK_POINT_KEY = "back-stack-point";

    public final Views views = new Views();

    public static final Pattern EMAIL_PATTERN = Pattern.compile(".+@.+\\..+");

    /**
     * Each index serves both as a row position in the subject list and as a position in
     * feedback_subject_array, so the enum and the array must stay in the same order.
     */
    public enum Subject {
        GAME_ISSUE(0),
        PERFORMANCE_ISSUE(1),
        UI_ISSUE(2),
        CRASH_ISSUE(3),
        ACCOUNT_ISSUE(4),
        INAPPROPRIATE_CONTENT(5),
        GAME_SUGGESTION(6),
        OTHER(7);

        public final int index;

        Subject(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Linear search that returns null for an index no constant has, such as a row past 7.
         * showSubjectState handles null like a subject with no special layout.
         */
        public static Subject getByIndex(int index) {
            for (Subject subject : Subject.values()) {
                if (subject.getIndex() == index)
                    return subject;
            }
            return null;
        }
    }

    @Override
    public String getTitle() {
        return "Feedback";
    }

    /**
     * Every check runs before the decision, so all invalid fields show their errors together. If
     * any check fails, nothing is sent. On success it sends the field texts and the two formatted
     * version strings, closes the screen and shows a toast.
     */
    private boolean submitFeedback() {
        boolean bSubmitted = true;

        // An empty subject reopens the subject field and dropdown and hides the list, so the error
        // on the field can be seen.
        if (views.subjectView.getText().length() <= 0) {
            views.subjectView.setVisibility(View.VISIBLE);
            views.dropdownView.setVisibility(View.VISIBLE);
            views.subjectArrayView.setVisibility(View.GONE);

            views.subjectView.setError(getString(R.string.feedback_subject_no_value));
            bSubmitted = false;
        }


        // A message of only whitespace counts as empty because of the trim; the subject and email
        // checks do not trim.
        if (views.messageView.getText().toString().trim().length() <= 0) {
            views.messageView.setError("Message is required.");
            bSubmitted = false;
        }

        String email = views.emailView.getText().toString();
        // The length test catches an empty field first. Only non-empty text is matched against
        // EMAIL_PATTERN, so "user@host" gets the format error.
        if (views.emailView.length() <= 0) {
            views.emailView.setError("Email is required:");
            bSubmitted = false;

        } else if (!EMAIL_PATTERN.matcher(email).matches()) {
            views.emailView.setError("Email Address is not valid. Email address should follow the format user@domain.com");
            bSubmitted = false;
        }

        if (!bSubmitted) {
            Log.e(TAG2, "---Submit: Failed---");
            return false;
        }

        String hatchVersion = MessageFormat.format(getString(R.string.profile_about_version), "1.25.0");
        String coreVersion = MessageFormat.format(getString(R.string.profile_about_streaming_version), GameVersion.getVersion());

        views.submitLoadingView.setVisibility(View.VISIBLE);

        // When loadUserEmail has hidden the email field, it still holds the loaded address, and
        // that text is what gets sent.
        viewModel.sendFeedback(views.subjectView.getText().toString(), views.messageView.getText().toString(),
                views.emailView.getText().toString(), hatchVersion, coreVersion);

        Log.e(TAG2, "---Submit: Success---");

        close();

        String msg = "Submitted";
        Toast.makeText(this.getContext(), msg, Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * The back-stack point is stored in the fragment arguments, where getUpTarget reads it back.
     */
    public static FeedbackFragment newInstance(String backStackPoint) {
        Bundle args = new Bundle();
        args.putString(BACK_STACK_POINT_KEY, backStackPoint);

        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets the form state for the chosen subject, first taking the subject text from the resource
     * array at the subject's index when that index is in range. Game issues and suggestions show a
     * read-only subject plus the game field. OTHER makes the subject editable. Every other
     * subject, and null, falls through to the shared state below. Example: row 3 gives
     * CRASH_ISSUE, which gets row 3's text and the shared state.
     */
    private void showSubjectState(Subject subject) {
        if (subject != null) {
            String[] subjectArray = getResources().getStringArray(R.array.feedback_subject_array);
            if (subject.getIndex() < subjectArray.length) {
                views.subjectView.setText(subjectArray[subject.getIndex()]);
            }

            switch (subject) {
                case GAME_ISSUE:
                case GAME_SUGGESTION:
                    views.subjectView.setOnClickListener(v -> clearSubject());
                    views.subjectView.setError(null);
                    views.subjectView.setFocusable(false);
                    views.subjectView.setVisibility(View.VISIBLE);

                    views.subjectAreaView.setOnClickListener(v -> clearSubject());
                    views.subjectArrayView.setVisibility(View.GONE);

                    views.dropdownView.setFocusable(false);
                    views.dropdownView.setVisibility(View.VISIBLE);

                    views.gameView.setVisibility(View.VISIBLE);
                    views.gameTextView.setVisibility(View.VISIBLE);

                    views.gameTextView.requestFocus();

                    return;

                case OTHER:
                    // Removing the listeners lets taps on the subject edit the text instead of
                    // reopening the list; the shared state below attaches them again.
                    views.subjectView.setOnClickListener(null);
                    // enable subject text view editable
                    views.subjectView.setFocusableInTouchMode(true);
                    // Clears the text just set from the array, so the user starts an empty custom
                    // subject.
                    views.subjectView.getText().clear();
                    views.subjectView.setFocusable(true);
                    views.subjectView.setVisibility(View.VISIBLE);
                    views.subjectView.requestFocus();

                    views.subjectAreaView.setOnClickListener(null);
                    views.subjectArrayView.setVisibility(View.GONE);

                    views.dropdownView.isClickable();
                    views.dropdownView.setVisibility(View.VISIBLE);

                    // show the soft keyboard
                    InputMethodManager imm = (InputMethodManager)views.subjectView.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(views.subjectView, InputMethodManager.SHOW_IMPLICIT);
                    }
                    Log.e(TAG2, "Subject: " + subject);
                    return;

                default:
                    break;
            }
        }

        // any other subject, or none
        views.subjectView.setOnClickListener(v -> clearSubject());
        views.subjectView.setError(null);
        views.subjectView.setFocusable(false);
        views.subjectView.setVisibility(View.VISIBLE);

        views.subjectAreaView.setOnClickListener(v -> clearSubject());
        views.subjectArrayView.setVisibility(View.GONE);

        views.dropdownView.setFocusable(false);
        views.dropdownView.setVisibility(View.VISIBLE);

        // The game fields are hidden here, because only the two game subjects above show them.
        views.gameView.setVisibility(View.GONE);
        views.gameTextView.setVisibility(View.GONE);

        views.messageView.requestFocus();
        Log.e(TAG2, "SubjectArray: " + subject);
    }

    /**
     * Returns the form to subject selection. It hides the keyboard, empties and hides the subject
     * field, hides the dropdown and shows the list, whose item clicks lead back to
     * showSubjectState.
     */
    private void clearSubject() {
        InputMethodManager imm = (InputMethodManager)views.subjectView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(views.subjectView.getWindowToken(), 0);
        }

        views.subjectView.setText("");
        views.subjectView.setVisibility(View.GONE);

        views.dropdownView.setVisibility(View.GONE);

        views.subjectArrayView.setVisibility(View.VISIBLE);
    }

    //---init methods

    private void bindClickListeners() {

        // The subject field, dropdown and surrounding area all reopen the list. showSubjectState
        // later replaces or removes the listeners on the field and the area.
        views.subjectView.setOnClickListener(v -> {
            clearSubject();
        });

        views.dropdownView.setOnClickListener(v -> {
            clearSubject();
        });

        views.subjectAreaView.setOnClickListener(v -> {
            clearSubject();
        });

        views.subjectArrayView.setOnItemClickListener((parent, view, position, id) -> {
            showSubjectState(Subject.getByIndex(position));

        });

        views.submitAreaView.setOnClickListener(v -> submitFeedback());
    }

    @Override
    public void onFirstStart() {
        // The view model must exist before loadUserEmail and the listeners run, because both use
        // viewModel.
        HatchApplication app = getHatchApplication();
        setViewModelInternal(new FeedbackViewModel(getErrorHandler(),
                app.getUserDataService(),
                app.getSessionStore(),
                app.getSearchService()));


        // Pan mode shifts the window to keep the focused field above the soft keyboard instead of
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        List<String> subjectListItem = Arrays.asList(getResources().getStringArray(R.array.feedback_subject_array));
        // The rows come from the same string array that showSubjectState indexes, so list
        // positions line up with Subject indices.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getSafeContext(), R.layout.activity_feedback_subject, subjectListItem);
        views.subjectArrayView.setAdapter(arrayAdapter);

        loadUserEmail();

        bindClickListeners();
    }

    @Override
    public String getUpTarget() {
        return getStringArgument(BACK_STACK_POINT_KEY);
    }

    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container, TextView headerView) {
        // The layout is inflated without attaching, then added to the container by hand before the
        // Views holder is bound to it.
        View view = inflater.inflate(R.layout.activity_feedback, container, false);
        container.addView(view);
        bind(views, view);

        headerView.setText(getString(R.string.feedback_header));
    }

    public void loadUserEmail() {
        // Each value from observeFeedback fills the email field. A non-blank address also hides
        // the field and its header, while an empty or null one leaves them shown for typing.
        subscriptions.attachObservable(viewModel.observeFeedback(), userLogin -> {
            String email = userLogin.getEmail();

            views.emailView.setText(email);

            //If email exists, then hide
            if (email != null && !email.trim().equals("")) {
                views.emailView.setVisibility(View.GONE);
                views.emailTextView.setVisibility(View.GONE);
            }
        });
    }


    public static class Views {
        public @BindView(R.id.root_view) ViewGroup rootView;

        public @BindView(R.id.activity_feedback_subject) ExtendedEditText subjectView;
        public @BindView(R.id.activity_feedback_dropdown) View dropdownView;
        public @BindView(R.id.activity_feedback_subject_area) View subjectAreaView;
        public @BindView(R.id.activity_feedback_subject_array) ListView subjectArrayView;
        public @BindView(R.id.activity_feedback_game) View gameView;
        public @BindView(R.id.activity_feedback_game_text) ExtendedEditText gameTextView;

        public @BindView(R.id.activity_feedback_message) ExtendedEditText messageView;

        public @BindView(R.id.activity_feedback_email) ExtendedEditText emailView;
        public @BindView(R.id.activity_feedback_email_header) TextView emailTextView;
        public @BindView(R.id.activity_submit_button_area) View submitAreaView;
        public @BindView(R.id.activity_feedback_loading) View submitLoadingView;
    }
}
