/*
 * Runs a popup for joining a device group with a typed code, either as a player or as a spectator.
 * onFirstStart builds a JoinDeviceGroupVM and wires the role toggles, the code field's formatting
 * and submit listeners, and the join and cancel buttons. submitCode strips the entry, shows
 * progress and subscribes to the join, and success closes the popup. The view model can also
 * finish the host activity through the callback it receives. joinSubscription keeps at most one
 * join pending, and a new submit or onPause cancels it.
 */
package live.hatch.activity.competition;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.activity.CloseableFragment;
import app.util.TextUtils2;
import app.util.ViewUtil;
import app.util.DeviceInfo;
import app.ui.recycler.ViewUtils;
import app.competition2.JoinDeviceGroupVM;

import rx.Subscription;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Managed-device-group join host.
 *
 * <p>Show a code entry and join modal view.</p>
 */
public class CompetitionDeviceGroupJoinFragment extends CloseableFragment<JoinDeviceGroupVM> {

    public static final String TAG6 = "CompDevGroupJoinF";


    @BindView(R.id.popup_device_group_join_code)
    public EditText codeView;
    @BindView(R.id.popup_device_group_join_progress)
    public View progressView;
    @BindView(R.id.popup_device_group_join_player)
    public View playerView;
    @BindView(R.id.popup_device_group_join_spectator)
    public View spectatorView;
    @BindView(R.id.popup_device_group_join_join)
    public View joinView;
    @BindView(R.id.popup_device_group_join_cancel)
    public View cancelView;


    /**
     * SerialSubscription unsubscribes the previous subscription whenever a new one is set, so only
     * the latest join attempt stays live.
     */
    public final SerialSubscription joinSubscription = new SerialSubscription();


    public static CompetitionDeviceGroupJoinFragment newInstance() {
        return new CompetitionDeviceGroupJoinFragment();
    }

    /**
     * The role comes from whichever toggle view is activated. The code sent is the stripNonNumeric
     * form of the trimmed entry; if that is blank, the submit is logged and dropped and no
     * progress is shown.
     */
    private void submitCode() {
        final String name = TextUtils2.getTrimmedText(codeView);
        final boolean asSpectator = spectatorView.isActivated();

        final String code = TextUtils2.stripNonNumeric(name);
        if (TextUtils2.isBlank(code)) {
            Log.e(TAG6, "No code");
            return;
        }

        progressView.setVisibility(View.VISIBLE);
        // doOnUnsubscribe hides the progress view whenever this join's subscription ends,
        // including cancellation by a later submit or by onPause; the null check covers bindings
        // already cleared by then.
        Subscription subscription = subscriptions.subscribeObservableAction(viewModel.joinDeviceGroup(code, asSpectator)
                .doOnUnsubscribe(() -> {
                    View progressView = this.progressView;
                    if (progressView != null)
                        progressView.setVisibility(View.GONE);
                }), joinResult -> close());
        joinSubscription.set(subscription);
    }

    /**
     * Passed to the view model as a callback; does nothing when the fragment is no longer attached
     * to an activity.
     */
    private void finishHost() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.finish();
    }

    @Override
    public void onFirstStart() {
        HatchApplication application = getHatchApplication();
        CompetitionDeviceGroupJoinFragment fragment = this;
        setViewModelInternal(new JoinDeviceGroupVM(
                getErrorHandler(),
                application.getSyncServiceHandle(),
                application.getAccountService(),
                application.getChatService(),
                application.getAuthenticationService(),
                application.getClientInfo(),
                application.getSessionStore(),
                () -> fragment.finishHost()));


        // The two role views act as a radio pair: clicking either one activates it and deactivates
        // the other, and submitCode reads only spectatorView.
        View.OnClickListener playerClickListener = view -> {
            playerView.setActivated(true);
            spectatorView.setActivated(false);
        };
        playerView.setOnClickListener(playerClickListener);
        View.OnClickListener spectatorClickListener = view -> {
            playerView.setActivated(false);
            spectatorView.setActivated(true);
        };
        spectatorView.setOnClickListener(spectatorClickListener);

        // default to player, but tv devices are probably spectating, so select that by default
        if (DeviceInfo.isTv(getSafeContext()))
            spectatorView.setActivated(true);
        else
            playerView.setActivated(true);

        // join on return key
        codeView.setOnEditorActionListener((view, i, keyEvent) -> {
            // Any editor action submits after hiding the keyboard, and returning true marks the
            // action handled; the null check covers bindings that are already cleared.
            EditText codeView = this.codeView;
            if (codeView == null)
                return false;

            // dismiss the keyboard
            ViewUtils.hideKeyboard(codeView);

            submitCode();
            return true;
        });
        codeView.addTextChangedListener(new TextWatcher() {
            // Length of the text before each change, so that reformatting runs only when the text
            // grows and deleting back over an inserted hyphen is not undone.
            public int len = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                len = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String code = s.toString().trim();

                // Disabled for an empty entry and for the bare "dg-" prefix, so the prefill from
                // focusing alone cannot be submitted.
                joinView.setEnabled(!code.isEmpty() && !"dg-".equals(code));

                if (len >= code.length())
                    return;

                // The hyphen goes at index 4, or at index 7 when the text starts with "dg-". For
                // example, "dg-1234" becomes "dg-1234-" and a pasted "dg-12345" becomes
                // "dg-1234-5"; a doubled "dg-dg-" prefix loses its first three characters.
                int prepIndex = 4;
                if (code.startsWith("dg-"))
                    prepIndex = 7;
                if (s.length() < prepIndex)
                    return;

                final String newCode;
                if (s.length() == prepIndex)
                    newCode = MessageBuilder.concat(code, '-');
                else if (s.charAt(prepIndex) != '-')
                    newCode = code.substring(0, prepIndex) + '-' + code.substring(prepIndex);
                else if (code.startsWith("dg-dg-"))
                    newCode = code.substring(3);
                else
                    return;
                // The rewrite is posted rather than applied inside afterTextChanged, and it fires
                // the watcher again; "dg-1234-" then has a hyphen at index 7 and no doubled
                // prefix, so the second pass returns unchanged.
                codeView.post(() -> {
                    // The bindings may be cleared before the posted rewrite runs.
                    EditText codeView = CompetitionDeviceGroupJoinFragment.this.codeView;
                    if (codeView == null)
                        return;
                    codeView.setText(newCode);
                    codeView.setSelection(codeView.getText().length());
                });
            }
        });
        // On gaining focus with an empty field, prefills "dg-" with the cursor after it; the
        // watcher then sees only three characters and leaves the text as is, and join stays
        // disabled.
        codeView.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus)
                return;
            if (TextUtils2.isTextEmpty(codeView)) {
                codeView.setText("dg-");
                codeView.setSelection(3);
            }
        });
        // Sets the join state before any typing, so an initially empty field leaves join disabled.
        joinView.setEnabled(!TextUtils2.isTextEmpty(codeView));
        joinView.setOnClickListener(view -> submitCode());
        cancelView.setOnClickListener(view -> close());

        // On TV devices the code field takes focus after its next layout, and that focus gain
        // triggers the "dg-" prefill; the null check covers bindings cleared before the layout
        // runs.
        if (DeviceInfo.isTv(getSafeContext()))
            // focus the code entry once it has been laid out
            ViewUtil.onNextLayout(codeView, () -> {
                EditText codeView = this.codeView;
                if (codeView == null)
                    return;
                codeView.requestFocus();
            });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.popup_device_group_join, container, false);
        bindViews(view);
        hideKeyboard(view);
        return view;
    }

    @Override
    public void onPause() {
        // Setting an empty subscription unsubscribes any pending join when the popup pauses, which
        // also hides the progress view, so a join in flight no longer closes the popup.
        joinSubscription.set(Subscriptions.empty());
        super.onPause();
    }
}
