/*
 * Presents side-menu options as tiles. Each TvOption holds a title, background image, color, icon,
 * text style and callback. The view holder inflates the option layout, applies those resources on
 * bind, and on dispatchClick calls the bound option's callback with its title. The shorter
 * constructors fill the unused image slot with NO_RESOURCE and use the TitleText_L style.
 * NO_RESOURCE is a non-final static int that holds 0 unless it is assigned, and a slot equal to it
 * hides its image view.
 */
package tv.sidemenu.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import live.hatch.R;

import rx.functions.Action1;

public class TvOptionAdapter extends Presenter {
    // Marks an option without an image resource.
    public static int NO_RESOURCE;

    public static class TvOption {
        final String title;
        final int backgroundRes;
        final int colorRes;
        final int imageRes;
        final Action1<String> action;
        final int textAppearance;

        public TvOption(String title, int backgroundRes, int colorRes,
                     int imageRes, int textAppearance, Action1<String> action) {
            this.title = title;
            this.backgroundRes = backgroundRes;
            this.colorRes = colorRes;
            this.imageRes = imageRes;
            this.action = action;
            this.textAppearance = textAppearance;
        }

        /**
         * Color tile: no icon, the large title style, and the given background and color.
         */
        public TvOption(String title, int backgroundRes, int colorRes, Action1<String> action) {
            this(title, backgroundRes, colorRes, NO_RESOURCE, R.style.TitleText_L, action);
        }

        /**
         * Used by dispatchClick to pass the bound option's title to its action.
         */
        public static String titleOf(TvOption option) {
            return option.title;
        }

        /**
         * Icon tile: no background image, a transparent color so that getColor has a valid
         * resource, and the large title style.
         */
        public TvOption(String title, int imageRes, Action1<String> action) {
            this(title, NO_RESOURCE, android.R.color.transparent, imageRes, R.style.TitleText_L, action);
        }

        public Action1<String> getAction() {
            return action;
        }

        public int getColorRes() {
            return colorRes;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getTitle() {
            return title;
        }

        public int getTextAppearance() {
            return textAppearance;
        }
    }

    public static class TvOptionViewHolder extends Presenter.ViewHolder {
        private final TextView label;
        private final ImageView backgroundImage;
        public final ImageView icon;
        private final View backgroundView;
        private final Context context;
        /**
         * Stays null until the first bind, so a click before binding does nothing; each later bind
         * replaces it.
         */
        private TvOption boundOption = null;

        public TvOptionViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_tv_option, parent, false));
            this.context = parent.getContext();

            this.label = (TextView) view.findViewById(R.id.menu_tv_option_label);
            this.backgroundImage = (ImageView) view.findViewById(R.id.menu_tv_option_background_image);
            this.icon = (ImageView) view.findViewById(R.id.menu_tv_option_image);
            this.backgroundView = view.findViewById(R.id.menu_tv_option_background);
        }

        public void dispatchClick() {
            if (boundOption != null) {
                Action1<String> action = boundOption.getAction();
                // The bound option's action must be non-null; it receives the option's own title.
                action.call(TvOption.titleOf(boundOption));
            }
        }

        public void bind(TvOption option) {
            boundOption = option;

            label.setText(option.getTitle());
            label.setTextAppearance(option.getTextAppearance());

            applyImageResource(backgroundImage, option.getBackgroundRes());
            applyImageResource(icon, option.getImageRes());

            // Context.getColor and the single-argument setTextAppearance both need API level 23 or
            // later, and the color resource must exist.
            backgroundView.setBackgroundColor(context.getColor(option.getColorRes()));
        }

        private void applyImageResource(final ImageView container, final int imageRes) {
            // Each bind sets the visibility both ways, so a recycled holder does not keep an
            // earlier option's image shown. INVISIBLE rather than GONE keeps the empty view's
            // layout space.
            if (imageRes != NO_RESOURCE) {
                container.setVisibility(View.VISIBLE);
                container.setBackgroundResource(imageRes);
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TvOptionViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        final TvOptionViewHolder optionVh = (TvOptionViewHolder) viewHolder;
        // Items must be TvOption and holders must come from onCreateViewHolder, or the casts
        // throw.
        final TvOption option = (TvOption) item;

        optionVh.bind(option);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
