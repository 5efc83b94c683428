/*
 * Fragment overlay with five consent check boxes, a master check box and a continue button that
 * this class enables only once all five boxes are ticked. Clicking the master box sets all five to
 * the master's new state. Clicking a single box ticks the master when that makes all five ticked,
 * or clears the master as soon as one box is off, and both paths update the continue button's
 * enabled state and alpha. Each label gets a link span whose click logs an event and opens the
 * terms or privacy URL. onFirstStart wires all of this, and continue only closes the overlay.
 */
package live.hatch.activity.ftu.overlay;

import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.data.LogStream;

import app.activity.CloseableFragment;
import app.presenter.EventLogger;
import app.util.SpannableUtils;
import app.util.UriUtil;
import app.viewmodel.BaseViewModel;

import rx.functions.Func0;

public class KoreanUserAgreementOverlayDialog extends CloseableFragment<BaseViewModel> {
    public static final String TAG = "KoreanUserAgreementOverlayDialog";

    /**
     * Alpha used while the continue button is enabled; DIMMED_ALPHA is applied while it is
     * disabled.
     */
    public static final float FULL_ALPHA = 1.0f;
    public static final float DIMMED_ALPHA = 0.32f;
    /**
     * Passed as the link text to each SpanBuilder, one key for each kind of agreement link.
     */
    public static final String PRIVACY_KEY = "privacy";
    public static final String TERMS_KEY = "terms";

    @BindView(R.id.korean_user_agreement_all) public CheckBox allView;
    @BindView(R.id.korean_user_agreement_personal_label) public TextView personalTextView;
    @BindView(R.id.korean_user_agreement_transfer_label) public TextView transferTextView;
    @BindView(R.id.korean_user_agreement_abroad_label) public TextView abroadTextView;
    @BindView(R.id.korean_user_agreement_ads_label) public TextView adsTextView;
    @BindView(R.id.korean_user_agreement_terms_label) public TextView termsTextView;
    @BindView(R.id.korean_user_agreement_continue) public View continueView;
    /**
     * The five individual consent boxes; the master box allView is not in this list, so loops over
     * the list never change the master.
     */
    @BindViews({R.id.korean_user_agreement_personal, R.id.korean_user_agreement_transfer, R.id.korean_user_agreement_abroad, R.id.korean_user_agreement_ads, R.id.korean_user_agreement_terms}) public List<CheckBox> checkBoxes;

    public static KoreanUserAgreementOverlayDialog newInstance() {
        return new KoreanUserAgreementOverlayDialog();
    }

    // --- Links --- //

    private List<SpannableUtils.SpanBuilder> buildAgreementLinks(EventLogger logger, String event, String link, int res) {
        // A Func0 creates a new colour span each time it is called, and getActivity is read at
        // that moment rather than when the link is built.
        Func0<List<Object>> spans = () -> Collections.singletonList(
                new ForegroundColorSpan(getActivity().getColor(R.color.fg_highlight_bright_text))
        );
        // The URI is parsed once here and captured by the click action.
        Uri uri = Uri.parse(getString(res));
        return Collections.singletonList(
                new SpannableUtils.SpanBuilder(link,
                        spans,
                        () -> {
                            // On a click, the event is logged to the anonymous stream with context
                            // WELCOME, and then the link is opened from the current activity.
                            logger.logStreamWithContext(LogStream.ANON, event,
                                    Collections.singletonMap("context", "WELCOME"));
                            UriUtil.openUri(getActivity(), uri);
                        })
        );
    }

    private void bindTextLinks() {
        EventLogger logger = getHatchApplication().getLogger();

        // Returns early when there is no activity or no logger, leaving the labels with their
        // layout text.
        if (getActivity() == null || logger == null) return;

        List<SpannableUtils.SpanBuilder> terms = buildAgreementLinks(logger, "APP_OPEN_TERMSOFSERVICE", TERMS_KEY, R.string.config_terms_link);

        List<SpannableUtils.SpanBuilder> privacy = buildAgreementLinks(logger, "APP_OPEN_PRIVACYPOLICY", PRIVACY_KEY, R.string.config_privacy_policy_link);

        // The four data-related labels share one privacy link list; only the terms label uses the
        // terms link.
        personalTextView.setText(SpannableUtils.format(getString(R.string.korean_user_agreement_personal_information), null, privacy));
        transferTextView.setText(SpannableUtils.format(getString(R.string.korean_user_agreement_transfer_information), null, privacy));
        abroadTextView.setText(SpannableUtils.format(getString(R.string.korean_user_agreement_transfer_abroad), null, privacy));
        adsTextView.setText(SpannableUtils.format(getString(R.string.korean_user_agreement_ads), null, privacy));
        termsTextView.setText(SpannableUtils.format(getString(R.string.korean_user_agreement_terms), null, terms));

        // Each label gets LinkMovementMethod so that link spans in its text respond to taps.
        personalTextView.setMovementMethod(LinkMovementMethod.getInstance());
        transferTextView.setMovementMethod(LinkMovementMethod.getInstance());
        abroadTextView.setMovementMethod(LinkMovementMethod.getInstance());
        adsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // --- Checkbox interaction --- //

    private void bindCheckBoxes() {
        for (CheckBox checkBox : checkBoxes) {
            // Example: with four boxes ticked, ticking the fifth makes allChecked true, which
            // ticks the master and enables continue. Unticking any box clears the master and
            // disables continue at once. Ticking a box while another is still off changes nothing
            // else.
            checkBox.setOnClickListener(view -> {
                if (((Checkable) view).isChecked()) {
                    if (allChecked()) {
                        allView.setChecked(true);
                        updateContinueState(true);
                    }
                } else {
                    allView.setChecked(false);
                    updateContinueState(false);
                }
            });
        }
    }

    /**
     * Stops at the first unticked box; an empty list would count as all checked.
     */
    private boolean allChecked() {
        for (CheckBox checkBox : checkBoxes) {
            if (!checkBox.isChecked()) return false;
        }
        return true;
    }

    /**
     * setChecked does not fire the boxes' click listeners, so this does not loop back into the
     * per-box logic in bindCheckBoxes.
     */
    private void setAllChecked(boolean checked) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(checked);
        }
    }

    /**
     * Both properties change together, so a disabled button always looks dimmed as well.
     */
    private void updateContinueState(boolean on) {
        continueView.setEnabled(on);
        continueView.setAlpha(on ? FULL_ALPHA : DIMMED_ALPHA);
    }

    // --- Lifecycle --- //

    @Override
    public void onFirstStart() {
        super.onFirstStart();

        // Reads the master's state after the click has toggled it, then copies that state to all
        // five boxes and to the continue button.
        allView.setOnClickListener(view -> {
            boolean isChecked = ((Checkable) view).isChecked();

            setAllChecked(isChecked);
            updateContinueState(isChecked);
        });

        bindTextLinks();
        bindCheckBoxes();

        // Continue only closes the overlay; this class keeps no record of the consent choices and
        // returns none to a caller.
        continueView.setOnClickListener(view -> {
            close();
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_korean_user_agreement, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus starts on the master box each time the overlay resumes.
        allView.requestFocus();
    }
}
