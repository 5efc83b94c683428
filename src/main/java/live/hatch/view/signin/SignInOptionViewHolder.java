/*
 * Binds one sign-in option row: its label, optional description, remote icon, colors and click
 * handler. Text and colors come from an optional AuthCustomization, with defaults where it gives
 * none. The label is either a dedicated text view or the button itself, as chosen by findTextView.
 * The label's compound drawables are captured once at construction. Each bind restores them before
 * it optionally loads a custom start icon through Picasso, so a recycled row doesn't keep another
 * option's icon. bind first cancels any pending icon load. TV devices get row spacing as margins,
 * other devices as padding.
 */
package live.hatch.view.signin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ArgbColor;
import app.auth.AuthCustomization;
import app.auth.AuthLabel;
import app.util.DeviceInfo;
import app.util.TextUtils2;
import app.util.UriUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.Target;
import com.squareup.picasso.RequestCreator;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.signin.SignInOption;
import live.hatch.service.IImageLoadService;

import rx.functions.Action1;

public class SignInOptionViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = "SignInOptVH";
    /**
     * Used for a row with no label; the four nulls follow the start, top, end, bottom order of
     * relative compound drawables.
     */
    public static final Drawable[] EMPTY_DRAWABLES = new Drawable[] {null, null, null, null};

    public final Action1<SignInOption.Type> optionListener;
    /**
     * Captured before any bind changes the label, so it holds the layout's own drawables for
     * restoring.
     */
    public final Drawable[] originalDrawables;

    /**
     * Strong reference to the pending icon load. Picasso holds targets weakly, so the field keeps
     * the load from being dropped before it completes, and it lets bind cancel the load.
     */
    public Target picassoTarget = null;

    @BindView(R.id.popup_sign_in_option_text) public TextView textView;
    @BindView(R.id.popup_sign_in_option_description) public TextView descriptionView;
    @BindView(R.id.popup_sign_in_option_button) public View buttonView;

    public SignInOptionViewHolder(View itemView, Action1<SignInOption.Type> optionListener) {
        super(itemView);
        this.optionListener = optionListener;
        ButterKnife.bind(this, itemView);
        // Rows on non-TV devices start activated; rows on TV devices keep the default state.
        if (!DeviceInfo.isTv(itemView.getContext())) {
            itemView.setActivated(true);
        }
        final TextView labelView = findTextView();
        // Must follow ButterKnife.bind, since findTextView reads the bound views.
        originalDrawables = labelView == null ? EMPTY_DRAWABLES : labelView.getCompoundDrawablesRelative();
    }

    private void loadIcon(final TextView view, String url) {
        final Context context = view.getContext();
        final int iconSize = context.getResources()
                .getDimensionPixelSize(R.dimen.auth_icon_size);
        final RequestCreator builder =
                HatchApplication.getGlobalImageLoader()
                .buildTransformed(context, iconSize, iconSize, UriUtil.parseUri(url),
                        IImageLoadService.Mode.FIT_CENTER, 0, false, IImageLoadService.RequestOptions.getDefault());
        picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getContext().getResources(), bitmap);
                // Only the start drawable is replaced; the top, end and bottom drawables keep
                // their originals.
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(bitmapDrawable, originalDrawables[1], originalDrawables[2], originalDrawables[3]);
            }

            @Override
            public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
                // On failure the row keeps the original drawables that bindOption restored.
                Log.e(TAG, "Icon loading error", e);
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolder) {

            }
        };
        builder.resize(iconSize, iconSize);
        builder.into(picassoTarget);
    }

    private void bindOption(final CharSequence defaultText, final AuthCustomization customization,
                            final TextView view) {

        final AuthLabel label = customization == null ? null : customization.getLabel();
        // A missing label, or an empty label text, falls back to defaultText.
        view.setText(label == null || label.getText().isEmpty() ? defaultText : label.getText());
        final ArgbColor color = label == null ? null : label.getColor();
        // With no color given, the text color is left as it was.
        if (color != null) {
            view.setTextColor(color.getColorValue());
        }
        // Restores the layout's drawables before any icon load, so a recycled row shows no
        // previous option's icon while the new one loads or if it fails.
        view.setCompoundDrawablesRelative(originalDrawables[0], originalDrawables[1], originalDrawables[2], originalDrawables[3]);

        final String iconUrl = customization == null ? null : customization.getIconUrl();
        if (iconUrl != null) {
            loadIcon(view, iconUrl);
        }

        final String description = customization == null ? null : customization.getDescription();
        // descriptionView may be absent from the layout; when it is present, a blank or missing
        // description hides it.
        if (descriptionView != null) {
            if (TextUtils2.isBlank(description)) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(description);
            }
        }

    }

    /**
     * Prefers the dedicated text view, then the button if it is itself a TextView; returns null
     * when the layout has neither.
     */
    private TextView findTextView() {
        if (textView != null) {
            return textView;
        }
        if (buttonView instanceof TextView) {
            return (TextView) buttonView;
        }
        return null;
    }

    /**
     * true maps to margin_1x, false to margin_0x.
     */
    private int getMarginPx(final boolean margin) {
        final int dimenId = margin ? R.dimen.margin_1x : R.dimen.margin_0x;
        return itemView.getContext().getResources().getDimensionPixelOffset(dimenId);
    }

    public void setTopMargin(final boolean margin) {
        // Rows on TV devices set a layout margin, which needs the item's layout params to be
        // margin params; other rows change only the top padding.
        if (DeviceInfo.isTv(itemView.getContext())) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.topMargin = getMarginPx(margin);
            itemView.setLayoutParams(layoutParams);
        } else {
            final int paddingSize = getMarginPx(margin);
            itemView.setPadding(itemView.getPaddingLeft(), paddingSize, itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
    }

    public void setBottomMargin(final boolean margin) {
        // Same split as setTopMargin, applied to the bottom edge.
        if (DeviceInfo.isTv(itemView.getContext())) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.bottomMargin = getMarginPx(margin);
            itemView.setLayoutParams(layoutParams);
        } else {
            final int paddingSize = getMarginPx(margin);
            itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), paddingSize);
        }
    }

    public void bind(final CharSequence defaultText, final SignInOption.Type type,
                     final AuthCustomization customization) {
        // Cancels any load started by a previous bind, so a late bitmap can't land on this
        // recycled row.
        if (picassoTarget != null) {
            Picasso.get().cancelRequest(picassoTarget);
            picassoTarget = null;
        }
        final TextView targetTextView = findTextView();
        if (targetTextView  != null) {
            bindOption(defaultText, customization, targetTextView);
        }
        final View.OnClickListener onClickListener =
                optionListener == null ? null : v -> optionListener.call(type);

        itemView.setOnClickListener(onClickListener);

        if (buttonView != null) {
            // The button gets the same handler, so tapping it acts like tapping the row.
            buttonView.setOnClickListener(onClickListener);
            final ArgbColor backgroundColor =
                    customization == null ? null : customization.getBackgroundColor();
            // Without a background color, the button's tint is left unchanged.
            if (backgroundColor != null) {
                buttonView.setBackgroundTintList(ColorStateList.valueOf(backgroundColor.getColorValue()));
            }
        }
    }
}
