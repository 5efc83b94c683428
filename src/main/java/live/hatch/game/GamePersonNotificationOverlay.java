/*
 * Shows a top-aligned overlay naming a person, with its text color, drawable and message format
 * taken from XML attributes. showPerson stores the profile and attaches the overlay. showAnimated
 * formats the person into the text, then closes the overlay on whichever comes first: a click or a
 * two-second timer. Clicks reach that race through a BehaviorSubject fed by the view's click
 * listener, and the lifecycle callbacks all forward to the inherited lifecycle context.
 */
package live.hatch.game;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.GlobalNotificationOverlay;
import live.hatch.view.control.PersonActionView;

import app.linking.token.UserProfile;
import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

public class GamePersonNotificationOverlay extends GlobalNotificationOverlay implements ResumableComponent {
    /**
     * Milliseconds before a shown overlay closes itself when not clicked, so 2000 gives two
     * seconds.
     */
    public static final long TIMEOUT_MS = 2000;
    public @BindView(R.id.overlay_game_notification_person_status_text) PersonActionView personActionView;
    /**
     * Pattern read from the XML attributes; showAnimated formats person into it, and the edit-mode
     * preview fills it with a sample name.
     */
    public String textFormat;
    public UserProfile person;
    /**
     * Replaced on every showAnimated. The click listener reads this field at click time, so clicks
     * always reach the current subject.
     */
    public BehaviorSubject<Object> clickSubject;

    public GamePersonNotificationOverlay(Context context) {
        super(context);
        initAttributes(null, 0, 0);
    }
    
    /**
     * Every constructor sets up click forwarding here; XML attributes are applied only when an
     * attribute set is given.
     */
    private void initAttributes(AttributeSet set, int defStyleAttr, int defStyleRes) {
        clickSubject = BehaviorSubject.create();
        setOnClickListener(evt -> clickSubject.onNext(RxUtils.NO_VALUE));
        
        // The Context-only constructor passes null, so it keeps the default colors and drawable
        // and leaves textFormat null.
        if (set == null) return;

        TypedArray typedArray = getContext().obtainStyledAttributes(
            set, R.styleable.GamePersonNotificationOverlay, defStyleAttr, defStyleRes);

        try {
            // A resource id of 0 means no drawable was set; otherwise the drawable goes in the
            // start position with its intrinsic bounds.
            int endImage = typedArray.getResourceId(1, 0);

            if (endImage != 0)
                personActionView.setCompoundDrawablesRelativeWithIntrinsicBounds(endImage, 0, 0, 0);
            
            // Tint and text color change only when the attribute is present, so an absent
            // attribute does not make both transparent through the default 0.
            if (typedArray.hasValue(0)) {
                int textColor = typedArray.getColor(0, 0);

                personActionView.setCompoundDrawableTintList(ColorStateList.valueOf(textColor));
                personActionView.setStaticTextColor(textColor);
            }

            textFormat = typedArray.getString(2);
        } finally {
            typedArray.recycle();
        }
        
        // The layout editor has no person, so the format is previewed with a sample name as its
        // first argument.
        if (isInEditMode()) {
            personActionView.setText(MessageFormat.format(textFormat, "testuser"));
        }
    }

    @Override
    public int getHolderLayoutId() {
        return R.layout.overlay_global_notification_game;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.overlay_game_notification_person_status, parent, true);
        
        ButterKnife.bind(this, this);
    }

    @Override
    public void show() {
        showDirectional(true);
    }
    
    @Override
    public void showAnimated(boolean animate, Action0 onComplete) {
        // The Nexa typeface is loaded and passed for both typeface arguments of setFormattedText.
        Typeface styledFont = ExtendedTextView.FontHelper.loadTypeface("Nexa", null, getContext());
        
        personActionView.setFormattedText(
            textFormat, person, styledFont, styledFont, null, null, null);
        // amb follows whichever source emits first, a click or the timer, and take(1) makes close
        // run only once. clickSubject is replaced first, so a click from an earlier showing is
        // not replayed.
        clickSubject = BehaviorSubject.create();
        lifecycle.attachObservable(
            Observable.amb(
                clickSubject, Observable.timer(TIMEOUT_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
            .take(1), val -> close());
        
        // The parent show animation starts only after the close race has been attached.
        super.showAnimated(animate, onComplete);
    }
    
    public void showPerson(
        DestructionContext lifecycle, UserProfile person, RelativeLayout bindLayout) {
        // showAnimated formats this field into the text, so it is set before the overlay is
        // attached.
        this.person = person;
        attachWithRule(lifecycle, bindLayout, RelativeLayout.ALIGN_PARENT_TOP);
    }


    // Interface implementations and delegate methods

    @Override
    public void onStart() {
        // Each lifecycle callback forwards unchanged to the inherited lifecycle context, which
        // also holds the close subscription made in showAnimated.
        lifecycle.onStart();
    }

    @Override
    public void destroy() {
        lifecycle.destroy();
    }

    @Override
    public void onStop() {
        lifecycle.onStop();
    }

    @Override
    public void onPause() {
        lifecycle.onPause();
    }

    @Override
    public void onResume() {
        lifecycle.onResume();
    }
    
    
    // Constructors

    public GamePersonNotificationOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0, 0);
    }

    public GamePersonNotificationOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    public GamePersonNotificationOverlay(
        Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }
}
