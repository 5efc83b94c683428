/*
 * Provides an abstract RelativeLayout form field that toggles between a read-only value display
 * and an edit container, and shows validation errors, messages, a success mark or progress. init
 * reads the shared attributes, inflates the outer layout, binds its views, inflates the subclass
 * editor into editView, then passes the subclass styleable to applyAttributes and enters edit
 * mode. Subclasses supply the editor layout, value, validation message and editor hooks. bindEdit
 * links a field to an OwnProfile so that its focus action validates, reads the value and lets the
 * caller apply a change-only setter. The flags suppressUpdate and errorShown decide whether
 * applyEdit restores the name and the default icon.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import live.hatch.R;
import live.hatch.service.IErrorHandler;
import live.hatch.service.impl.exception.InvalidNameException;
import live.hatch.view.component.ExtendedEditText;

import app.linking.token.OwnProfile;
import app.util.ViewUtil;
import app.ui.recycler.ViewUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func1;

/**
 *
 * Edited value view container.
 */

public abstract class EditedValueView<T> extends RelativeLayout {

    public static final String TAG = "EditedValueView";
    @BindView(R.id.profile_detail_value_area)
    public View detailValueAreaView;
    @BindView(R.id.profile_detail_icon)
    public ImageView iconView;
    @BindView(R.id.profile_detail_ok_icon)
    public ImageView okIconView;
    /**
     * Human-readable name for this detail field
     */
    public TextView titleView;
    /**
     * Shows value if not being edited.
     */
    @BindView(R.id.profile_detail_value)
    public TextView valueView;
    /**
     * Container for view visible when editing.
     */
    @BindView(R.id.profile_detail_value_edit)
    public ViewGroup editView;
    /**
     * Human-readable name that is shown when being edited.
     */
    @BindView(R.id.profile_detail_name_edit)
    public TextView nameWhenEditView;
    /**
     * Shows error messages if validation errors occur.
     */
    @BindView(R.id.profile_detail_error)
    public TextView errorView;
    /**
     * Displayed while an edit is being processed.
     */
    @BindView(R.id.profile_detail_progress)
    public View progressView;
    /**
     * Taken from the title view's colour after inflation, or 0 without one. refreshName restores
     * it after an error has recoloured the name.
     */
    public int nameColor;
    public String nameText;
    public int iconResId;
    public boolean singleLine = false;
    /**
     * Tracks the visibility state set by setEditMode. The click-to-edit listener only acts while
     * it is false.
     */
    public boolean editMode = false;
    /**
     * When true, setFocusAction commits on focus loss and a successful validate returns the field
     * to display mode.
     */
    public boolean clickToEdit = false;
    public String emptyText;
    public int valueColor;
    public int emptyColor;
    /**
     * Set by setNameTextLocked and cleared by showError and resetEdit. While it is true, applyEdit
     * returns at once, so a locked name and colour survive text changes.
     */
    public boolean suppressUpdate;
    public boolean showErrorIcon = true;
    /**
     * When nonzero, replaces getLayoutId() as the layout inflated into editView.
     */
    public int layoutOverrideId = 0;
    /**
     * Stays null unless the attribute is present. When set, every showError passes it to
     * setStatusColor.
     */
    public Integer statusColor = null;
    public Action0 focusAction = null;
    /**
     * Marks that the error icon is up. Every setIcon call clears it, so showError sets it only
     * after its own setIcon call.
     */
    public boolean errorShown = false;

    public IErrorHandler errorHandler = null;
    public String errorName = null;
    /**
     * Passed to the error handler with the fallback error report.
     */
    public final Object lock = new Object();

    public EditedValueView(Context context) {
        super(context);
    }

    public EditedValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditedValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditedValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The outer layout must be bound before the editor is inflated, because editView is the parent
     * of the editor. With expandWidth, once a width is known, both the returned root (this view,
     * since attachToRoot is true) and the value area are switched to WRAP_CONTENT.
     */
    private void inflateLayout(Context context, int layoutId, boolean expandWidth) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View rootView = inflater.inflate(layoutId, this, true);
        ButterKnife.bind(this, this);
        inflater.inflate((layoutOverrideId != 0) ? layoutOverrideId : getLayoutId(), editView, true);
        if (expandWidth) {
            ViewUtil.runWhenWidthKnown(rootView, () -> {
                final ViewGroup.LayoutParams layoutParam = rootView.getLayoutParams();
                layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                rootView.setLayoutParams(layoutParam);
                if (detailValueAreaView != null) {
                    final ViewGroup.LayoutParams vgLayoutParam = detailValueAreaView
                            .getLayoutParams();
                    vgLayoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    detailValueAreaView.setLayoutParams(vgLayoutParam);
                }
            });
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public abstract int getLayoutId();

    public abstract int[] getStyleable();

    public abstract void updateEditText();

    public abstract void onCommit();

    public abstract void setEditorActionListener(Action0 focusAction);

    public void fireFocusAction() {
        if (focusAction != null) {
            focusAction.call();
        }
    }

    public void showKeyboard() {
        View focusedView = getDefaultFocusedView();
        focusedView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusedView, 0);
    }

    /**
     * Consumes the editor action only for single-line fields. Multi-line fields return false, so
     * the keyboard's own handling continues.
     */
    public TextView.OnEditorActionListener createEditorActionListener(Action0 focusAction) {
        return (v, actionId, event) -> {
            if (singleLine) {
                focusAction.call();
                return true;
            }
            return false;
        };
    }

    public abstract String getCurrentValidationErrorString();

    public abstract T getValue();

    public abstract View getDefaultFocusedView();

    public void setErrorHandler(IErrorHandler errorHandler, String errorName) {
        this.errorHandler = errorHandler;
        this.errorName = errorName;
    }

    /**
     * With null attrs nothing is inflated or bound. A missing layout attribute logs and returns
     * before setEditMode, leaving the view empty.
     */
    public void init(AttributeSet attrs) {
        Context context = getContext();
        if (attrs != null) {
            {
                TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EditedValueView, 0, 0);
                try {
                    final int layoutId = a.getResourceId(3, 0);
                    if (layoutId == 0) {
                        Log.e(TAG, "No layout");
                        return;
                    }
                    final boolean expandWidth = a.getBoolean(7, false);
                    singleLine = a.getBoolean(6, false);
                    layoutOverrideId = a.getResourceId(0, 0);
                    showErrorIcon = a.getBoolean(5, true);
                    inflateLayout(context, layoutId, expandWidth);
                    // Read after inflation so it reflects the inflated view's own colour.
                    nameColor = (titleView == null) ? 0 : titleView.getCurrentTextColor();
                    nameText = a.getString(2);
                    refreshName();
                    iconResId = a.getResourceId(1, 0);
                    refreshIcon();
                    emptyText = a.getString(9);
                    valueColor = (valueView == null) ? 0 : valueView.getCurrentTextColor();
                    // Without an explicit empty colour, placeholder text uses the normal value
                    // colour.
                    emptyColor = a.hasValue(8) ? a.getColor(8, 0) : valueColor;
                    if (a.hasValue(4)) {
                        statusColor = a.getColor(4, 0);
                    }
                    if (a.getBoolean(10, false)) {
                        enableClickToEdit();
                    }
                } finally {
                    a.recycle();
                }
            }
            {
                // A second pass uses the subclass styleable. It runs after inflation so
                // applyAttributes can bind and configure the editor views.
                TypedArray b = getContext().getTheme().obtainStyledAttributes(
                        attrs,
                        getStyleable(),
                        0, 0);
                try {
                    applyAttributes(b);
                } finally {
                    b.recycle();
                }
            }
        }
        // Fields start in edit mode; bindEdit switches them to display mode.
        setEditMode(true);
    }

    public void playIconAnimation(int animResource) {
        clearIconAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), animResource);
        if (iconView != null) {
          iconView.startAnimation(animation);
        }
    }

    public void clearIconAnimation() {
        if (iconView != null) iconView.clearAnimation();
    }

    /**
     * The default never emits, so observeValid emits nothing unless a subclass overrides this.
     */
    public Observable<T> getEditedValue() {
        return Observable.never();
    }

    private void refreshName() {
        setNameText(nameText, nameColor);
    }

    private void refreshIcon() {
        setIcon(iconResId);
        clearIconFilter();
    }

    public abstract void setStatusColor(int overrideTextColor);

    public abstract void prepareEdit();

    public abstract void applyAttributes(TypedArray a);

    /**
     * In click-to-edit mode the editor action only moves focus to target, and the commit action
     * runs when the editor loses focus. Otherwise the editor action runs the commit directly, and
     * only single-line editors respond.
     */
    public void setFocusAction(View target, Action0 action) {
        this.focusAction = action;
        if (clickToEdit) {
            if (target != null) {
                setEditorActionListener(target::requestFocus);
            }
            setUnfocusedAction(action);
        } else {
            setEditorActionListener(action);
        }
    }

    public abstract void setUnfocusedAction(Action0 action);

    private void clearIconFilter() {
        if (iconView != null) {
            iconView.clearColorFilter();
        }
    }

    public static int getIconResId(EditedValueView source) {
        return source.iconResId;
    }

    public void setNameText(CharSequence text, int color) {
        if (titleView != null) {
            titleView.setText(text);
            titleView.setTextColor(color);
        }
        if (nameWhenEditView != null) {
            nameWhenEditView.setText(text);
            nameWhenEditView.setTextColor(color);
        }
    }

    /**
     * Locks the label so that later applyEdit calls, such as from typing, do not reset it through
     * refreshName. showError or resetEdit unlocks it.
     */
    public void setNameTextLocked(CharSequence text, int color) {
        suppressUpdate = true;
        setNameText(text, color);
        setIconColor(color);
    }

    public void setValueText(CharSequence text, int color) {
        if (valueView == null) {
            return;
        }
        valueView.setText(text);
        valueView.setTextColor(color);
    }

    /**
     * The error goes to the first available target: the error view, then the edit-mode name label,
     * then the error handler as a UI-blocking InvalidNameException.
     */
    public void showError(String s) {
        if (okIconView != null) {
            okIconView.setVisibility(View.GONE);
        }
        final int color = ContextCompat.getColor(this.getContext(), R.color.form_error_color);
        if (errorView != null) {
            errorView.setTextColor(color);
            errorView.setText(s);
            errorView.setVisibility(View.VISIBLE);
        } else if (nameWhenEditView != null) {
            setNameText(s, color);
        } else { // last resort, report error via error handler
            if (errorHandler != null) {
                Exception dummy = new Exception("from here");
                errorHandler.reportError(
                        new InvalidNameException(errorName, s, null),
                        dummy,
                        IErrorHandler.Severity.UI_BLOCKING,
                        lock,
                        null, null, false);
            }
        }
        if (statusColor != null) {
            setStatusColor(statusColor);
        }
        // Unlocks the label so the next successful applyEdit restores the normal name.
        suppressUpdate = false;
        if (showErrorIcon) {
            setIcon(R.drawable.ic_clear_black_36dp);
        }
        // Must follow setIcon, which resets errorShown to false.
        errorShown = true;
        setIconColor(color);
    }

    public void showMessage(CharSequence text) {
        final int color = ContextCompat.getColor(this.getContext(), R.color.fg_highlight_gray_bright);
        if (errorView != null) {
            errorView.setTextColor(color);
            errorView.setText(text);
            errorView.setVisibility(View.VISIBLE);
        } else {
            setNameText(text, color);
        }
    }

    public void showOk() {
        setProcessing(false);
        if (okIconView != null) {
            okIconView.setVisibility(View.VISIBLE);
        } else {
            setIcon(R.drawable.ic_check_black_36dp);
        }
    }

    /**
     * Returns true when the input is invalid, so callers stop on true. On success it clears error
     * display, re-sets the text, and leaves edit mode for click-to-edit fields.
     */
    public boolean validate() {
        final String errorString = getCurrentValidationErrorString();
        if (errorString != null) {
            showError(errorString);
            return true;
        }
        applyEdit();
        updateEditText();
        if (clickToEdit) {
            setEditMode(false);
        }
        return false;
    }

    /**
     * Removes error styling: it clears the icon tint, restores the name and colour, and hides the
     * error view. It restores the default icon only if an error icon is still marked.
     */
    public void applyEdit() {
        if (suppressUpdate) {
            return;
        }
        clearIconFilter();
        refreshName();
        // remove any error indication
        if (errorView != null) {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
        }
        onCommit();
        if (errorShown) {
            setIcon(iconResId);
        }
    }

    public void addTextWatcher(final ExtendedEditText editText,
            final Action1<Editable> action) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The action runs before the icon reset. An applyEdit inside it still sees
                // errorShown, and the following setIcon then clears the error icon on every
                // change.
                editText.restoreTextColor();
                action.call(s);
                setIcon(getIconResId(EditedValueView.this));
            }
        });
    }

    public void resetEdit() {
        suppressUpdate = false;
        applyEdit();
    }

    /**
     * Swaps the name label, value view and editor container. Only the edit container is used
     * without a null check, so the editor layout must have been inflated.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            if (nameWhenEditView != null) {
                nameWhenEditView.setVisibility(View.VISIBLE);
            }
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            editView.setVisibility(View.VISIBLE);
            if (valueView != null) {
                valueView.setVisibility(View.GONE);
            }
            if (okIconView != null) {
                okIconView.setVisibility(View.GONE);
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (nameWhenEditView != null) {
                nameWhenEditView.setVisibility(View.GONE);
            }
            if (valueView != null) {
                valueView.setVisibility(View.VISIBLE);
            }
            editView.setVisibility(View.GONE);
        }
    }

    /**
     * A resId of 0 hides the icon. errorShown is cleared even when there is no icon view.
     */
    public void setIcon(int resId) {
        errorShown = false;
        clearIconAnimation();
        if (iconView == null) {
            return;
        }
        if (resId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(resId);
        }
    }

    public void setIconColor(int color) {
        // isInEditMode is the layout-preview check, not the editMode field, so tinting is skipped
        // only in the design preview.
        if (isInEditMode()) {
            return;
        }
        if (iconView != null) {
            iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setProcessing(boolean isProcessing) {
        if (progressView != null) {
            progressView.setVisibility(isProcessing ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTextValue(CharSequence text) {
        // Null text, or blank text when emptyText is set, shows emptyText in emptyColor. Blank
        // text with no emptyText is shown as is in valueColor.
        if (text == null || (text.toString().trim().isEmpty() && emptyText != null)) {
            setValueText(emptyText, emptyColor);
        } else {
            setValueText(text, valueColor);
        }
    }

    /**
     * Re-renders whatever the value view currently shows, so a placeholder also takes the new
     * colour.
     */
    public void setValueColor(int color) {
        valueColor = color;
        if (valueView != null) {
            setValueText(valueView.getText(), color);
        }
    }

    /**
     * Starts the field in display mode and installs a commit action. The action moves focus away,
     * hides the keyboard and validates, reads the value, then validates again, stopping whenever
     * validate returns true. It shows progress and hands edit a function that writes the value
     * into the profile and returns true only if the value differs by equals, with two nulls
     * counting as equal.
     */
    public static <T> void bindEdit(
            EditedValueView<T> editedValueView,
            Func1<OwnProfile, T> valueGetter,
            Action2<OwnProfile, T> valueSetter,
            View focusTarget,
            Action2<EditedValueView<?>, Func1<OwnProfile, Boolean>> edit) {
        editedValueView.setEditMode(false);
        editedValueView.setFocusAction(
                focusTarget,
                () -> {
                    if (focusTarget != null) {
                        focusTarget.requestFocus();
                        ViewUtils.hideKeyboard(focusTarget);
                    }
                    if (editedValueView.validate()) {
                        return;
                    }
                    final T value = editedValueView.getValue();
                    if (focusTarget != null) {
                        ViewUtils.hideKeyboard(focusTarget);
                        focusTarget.requestFocus();
                    }
                    if (editedValueView.validate()) {
                        return;
                    }
                    editedValueView.setProcessing(true);
                    edit.call(
                            editedValueView,
                            (ownProfile) -> {
                                final T currentValue = valueGetter.call(ownProfile);
                                if (currentValue == null && value == null ||
                                        currentValue != null && currentValue.equals(value)) {
                                    return false;
                                }
                                valueSetter.call(ownProfile, value);
                                return true;
                            });
                });
    }

    /**
     * Maps each edited value to whether validation currently passes.
     */
    public Observable<Boolean> observeValid() {
        return getEditedValue().map(item -> getCurrentValidationErrorString() == null);
    }

    public void refreshIconDefault() {
        setIcon(iconResId);
    }

    /**
     * A tap on the field in display mode enters edit mode and lets the subclass focus its editor.
     */
    public void enableClickToEdit() {
        this.clickToEdit = true;
        this.setOnClickListener( view -> {
            if (!editMode) {
                setEditMode(true);
                prepareEdit();
            }
        });
    }
}
