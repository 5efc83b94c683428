package live.hatch.activity.competition;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;

import shared.support.rx.util.MessageBuilder;

import live.hatch.R;
import live.hatch.activity.FullscreenActivity;
import live.hatch.view.component.ExtendedEditText;

import app.tournament.stage.BaseStageFragment;
import app.util.TextUtils2;
import app.ui.recycler.ViewUtils;
import app.competition2.CompetitionViewModel;

import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * A fragment that allows the user to enter their name.
 */
public class CompetitionNameFragment extends BaseStageFragment {

    /**
     * The tag.
     */
    public static final String TAG = "CompetitionNameF";

    /**
     * How long the loading view is shown before the name is submitted.
     */
    public static final long LOADING_DELAY_MS = 250;


    /** Whether to identify a user. */
    public static final String EXTRA_NAME_IDENTIFICATION = "name-identification";

    /**
     * The root.
     */
    @BindView(R.id.page_competition_name_root) public View rootView;

    /** The name. */
    @BindView(R.id.activity_competition_name_name) public ExtendedEditText nameView;
    /** The finish loading view. */
    @BindView(R.id.activity_competition_name_loading) public View finishLoadingView;
    /** The next view. */
    @BindView(R.id.activity_competition_name_next) public View nextView;
    /** The next text view. */
    @BindView(R.id.activity_competition_name_next_text) public View nextTextView;

    /** Whether this fragment is for identification. */
    public boolean nameIdentification;

    /** The identify name subscription. */
    public final SerialSubscription subscription = new SerialSubscription();

    /**
     * Creates a fragment instance.
     *
     * @param nameIdentification Whether to use this fragment to identify a user.
     * @return The fragment.
     */
    public static CompetitionNameFragment newInstance(final boolean nameIdentification) {
        // The flag is stored in the arguments so it survives when the fragment is recreated.
        final CompetitionNameFragment fragment = new CompetitionNameFragment();
        final Bundle args = new Bundle();
        args.putBoolean(EXTRA_NAME_IDENTIFICATION, nameIdentification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {

        // show the keyboard
        final Activity activity = getActivity();
        if (activity != null) {
            // Requests a visible keyboard for the window. With no activity attached, this step is
            // skipped.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // read the extra
        final Bundle args = getArguments();
        // Missing arguments or a missing key both mean false.
        nameIdentification = args != null && args.getBoolean(EXTRA_NAME_IDENTIFICATION, false);

        // inflate the view
        final View view = inflater.inflate(R.layout.page_competition_name, container, false);
        // Views must be bound before setupListeners, which uses them.
        bindViews(view);

        setupListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the loading view is hidden and the field cleared. Clearing fires
        // afterTextChanged, which disables next again.
        finishLoadingView.setVisibility(View.INVISIBLE);
        nameView.setText("");
    }

    /**
     * Submits the name.
     */
    private void submitName() {

        // validate input
        final String name = TextUtils2.getTrimmedText(nameView);
        // Only blank input is rejected here. The three-character minimum gates the next button
        // only, so the keyboard action can submit e.g. "ab".
        if (TextUtils2.isBlank(name)) return;

        // hide keyboard
        ViewUtils.hideKeyboard(nameView);
        // The host must be a FullscreenActivity, or this cast throws.
        final FullscreenActivity activity = (FullscreenActivity) getActivity();
        if (activity != null) {
            activity.enterImmersiveMode();
        }

        // doOnTerminate runs on success and on error alike, so the loading view is hidden and the
        // serial slot emptied in both cases.
        if (nameIdentification) {
            finishLoadingView.setVisibility(View.VISIBLE);
            MessageBuilder.bindSerial(
                    subscriptions,
                    viewModel.registerUser(name)
                            .doOnTerminate(() -> {
                                subscription.set(Subscriptions.empty());
                                finishLoadingView.setVisibility(View.INVISIBLE);
                            }),
                    subscription
            );
        } else {
            finishLoadingView.setVisibility(View.VISIBLE);

            // wait a while for the animation to finish
            nameView.postDelayed(() -> {
                finishLoadingView.setVisibility(View.INVISIBLE);
                viewModel.updateDisplayName(name);
            }, LOADING_DELAY_MS);
        }
    }

    /**
     * Sets up the listeners.
     */
    private void setupListeners() {
        // Next starts disabled until the text reaches the minimum length.
        setNextEnabled(false);
        nameView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(
                    final CharSequence charSequence,
                    final int start,
                    final int count,
                    final int after
            ) {
                // ignored
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                // ignored
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Next is enabled only when the trimmed text has at least 3 characters. For
                // example, "  ab " trims to 2 and stays disabled, while "a b" is 3 and enables it.
                final boolean enabled = editable != null && editable.toString().trim().length() >= 3;
                setFragmentNextEnabled(CompetitionNameFragment.this, enabled);
            }
        });
        // Any editor action submits, and returning true consumes it.
        nameView.setOnEditorActionListener((v, actionId, event) -> {
            submitName();
            return true;
        });
        // Focus and keyboard wait until the view is laid out. The null check covers views already
        // unbound when the runnable runs.
        nameView.post(() -> {
            if (nameView == null) return;
            nameView.requestFocus();
            ViewUtils.toggleKeyboard(nameView);
        });

        nextView.setOnClickListener(view -> submitName());
    }

    /**
     * Sets the next view to the given enabled status.
     *
     * @param enabled Whether the next navigation is enabled.
     */
    private void setNextEnabled(final boolean enabled) {
        nextView.setEnabled(enabled);
        nextTextView.setEnabled(enabled);
    }

    /**
     * Sets the next enabled status of the given fragment.
     *
     * @param fragment The fragment.
     * @param enabled  Whether next is enabled.
     */
    public static void setFragmentNextEnabled(final CompetitionNameFragment fragment, final boolean enabled) {
        fragment.setNextEnabled(enabled);
    }
}
