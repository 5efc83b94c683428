/*
 * Turns a collection of sign-in sections into one flat list of rows for a RecyclerView and creates
 * and binds the matching row views. setOptions walks each section and adds a header row for a
 * labelled section, then one row per option, choosing a view type from the option's type and
 * customization details. getItemViewType hands that stored view type to onCreateViewHolder, which
 * inflates the matching layout; onBindViewHolder then fills the row. On TV devices, binding also
 * sets view ids and focus links so the remote can move through the option rows, and the first
 * option row bound asks for focus once.
 */
package app.signin.flow;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.auth.AuthCustomization;
import app.signin.model.SignInSection;
import app.ui.recycler.BaseRecyclerViewAdapter;
import app.util.DeviceInfo;

import live.hatch.R;
import live.hatch.data.signin.SignInOption;
import live.hatch.view.signin.SignInHeaderViewHolder;
import live.hatch.view.signin.SignInOptionViewHolder;
import live.hatch.view.signin.SignInSeparatorViewHolder;

import rx.functions.Action1;

public class SignInOptionsAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SignInOptionsA";

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_GENERIC = 2;
    private static final int VIEW_TYPE_DOCOMO = 3;
    private static final int VIEW_TYPE_ANONYMOUS = 4;
    private static final int VIEW_TYPE_GOOGLE = 5;
    private static final int VIEW_TYPE_AMAZON = 6;
    private static final int VIEW_TYPE_CUSTOMIZED_ICON = 7;
    private static final int VIEW_TYPE_SEPARATOR = 8;
    private static final int VIEW_TYPE_OTHER = 9;

    /**
     * Maps each option type to its row view type. HEADER and CUSTOMIZED_ICON have no entry here:
     * headers are added directly and the customized-icon type is picked from the option's details
     * in setOptions. A type missing from this map yields null and the option is skipped.
     */
    private static final Map<SignInOption.Type, Integer> SIGN_IN_TYPE_VIEW_TYPES
            = new EnumMap<>(SignInOption.Type.class);

    static {
        SIGN_IN_TYPE_VIEW_TYPES.put(SignInOption.Type.GENERIC, VIEW_TYPE_GENERIC);
        SIGN_IN_TYPE_VIEW_TYPES.put(SignInOption.Type.DOCOMO, VIEW_TYPE_DOCOMO);
        SIGN_IN_TYPE_VIEW_TYPES.put(SignInOption.Type.ANONYMOUS, VIEW_TYPE_ANONYMOUS);
        SIGN_IN_TYPE_VIEW_TYPES.put(SignInOption.Type.OTHER, VIEW_TYPE_OTHER);
        SIGN_IN_TYPE_VIEW_TYPES.put(SignInOption.Type.GOOGLE, VIEW_TYPE_GOOGLE);
        SIGN_IN_TYPE_VIEW_TYPES.put(SignInOption.Type.AMAZON, VIEW_TYPE_AMAZON);
        SIGN_IN_TYPE_VIEW_TYPES.put(SignInOption.Type.SEPARATOR, VIEW_TYPE_SEPARATOR);
    }

    /**
     * Flat row list read by getItemCount, getItemViewType and onBindViewHolder; it is empty until
     * setOptions runs and is replaced whole on each call.
     */
    private List<SignInItem> items = Collections.emptyList();

    /**
     * View id the last row hands focus to when moving down on TV; 0 means focus stays on that row.
     */
    private final int nextFocusId;
    /**
     * Set once the first option row has asked for focus and never cleared, so later binds and
     * later setOptions calls do not move focus again.
     */
    private boolean focusRequested = false;
    private final Action1<SignInOption.Type> onTypeSelected;

    public SignInOptionsAdapter(Context context,
                                Action1<SignInOption.Type> onTypeSelected,
                                int nextFocusId) {
        super(context);
        this.nextFocusId = nextFocusId;
        this.onTypeSelected = onTypeSelected;
    }

    /**
     * Casts the holder by the item's stored view type, which matches the type onCreateViewHolder
     * used to build it. Separator options are stored as SignInOptionItem but are bound through
     * their text only, like headers. Every other type is an option row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SignInItem item = items.get(position);
        switch (item.getViewType()) {
            case VIEW_TYPE_HEADER:
                final SignInHeaderViewHolder header = (SignInHeaderViewHolder) holder;
                header.bindHeader(item.getText());
                break;
            case VIEW_TYPE_SEPARATOR:
                final SignInSeparatorViewHolder separator = (SignInSeparatorViewHolder) holder;
                separator.bindHeader(item.getText());
                break;
            default:
                final SignInOptionViewHolder optionHolder = (SignInOptionViewHolder) holder;
                final SignInOptionItem optionItem = (SignInOptionItem) item;
                optionHolder.bind(item.getText(), optionItem.getType(), optionItem.getCredential());
                // isFirst and isLast are per section, so each section's first and last option get
                // the extra top and bottom margin.
                optionHolder.setTopMargin(optionItem.isFirst());
                optionHolder.setBottomMargin(optionItem.isLast());
                if (DeviceInfo.isTv(context)) {
                    if (!focusRequested) {
                        focusRequested = true;
                        // Bound before it is in the window, where a request for focus is refused: asked once it is.
                        optionHolder.itemView.post(optionHolder.itemView::requestFocus);
                    }
                    // Unlike isLast, this checks the end of the whole row list across all
                    // sections, so only the very last row gets option_last.
                    final boolean last = position == items.size() - 1;
                    optionHolder.itemView.setId(last
                            ? R.id.option_last
                            : R.id.option_other);
                    // With no target given, down focus from the last row points at its own id,
                    // option_last, so pressing down stays put.
                    final int nextId = nextFocusId == 0
                            ? optionHolder.itemView.getId()
                            : nextFocusId;
                    // Only the last row gets an explicit down target; -1 leaves the other rows to
                    // the default focus search.
                    optionHolder.itemView.setNextFocusDownId(last
                            ? nextId
                            : -1);
                    // Left and right point at the row itself, so horizontal presses on the remote
                    // do not leave the option list.
                    optionHolder.itemView.setNextFocusLeftId(optionHolder.itemView.getId());
                    optionHolder.itemView.setNextFocusRightId(optionHolder.itemView.getId());
                }
                break;
        }
    }


    /**
     * Rebuilds the row list from scratch and then redraws everything. For example, a section
     * labelled "More" with options GOOGLE and OTHER adds a header, then a GOOGLE row marked first
     * and an OTHER row marked last. A null label adds no header. The initial capacity of three
     * rows per section is only a sizing hint.
     */
    public void setOptions(Collection<SignInSection> sections) {
        items = new ArrayList<>(sections.size() * 3);
        for (SignInSection section : sections) {
            final String label = section.getLabel();
            if (label != null) {
                items.add(new SignInItem(VIEW_TYPE_HEADER, label));
            }
            final List<SignInOption> options = section.getOptions();
            for (int i = 0; i < options.size(); i++) {
                final SignInOption option = options.get(i);
                final AuthCustomization details = option.getDetails();
                final Integer type;
                // Any option whose details carry an icon URL, and an anonymous option with any
                // details at all, uses the customized-icon layout instead of its type's usual one.
                if (details != null && (details.getIconUrl() != null
                        || option.getType() == SignInOption.Type.ANONYMOUS)) {
                    type = VIEW_TYPE_CUSTOMIZED_ICON;
                } else {
                    type = SIGN_IN_TYPE_VIEW_TYPES.get(option.getType());
                }
                // Unmapped types are logged and dropped. first and last still come from the
                // option's index, so if the dropped option was first or last in its section, no
                // row in that section carries that flag.
                if (type == null) {
                    Log.e(TAG, "Unknown sign in option type: " + option.getType());
                } else {
                    final boolean first = i == 0;
                    final boolean last = i == options.size() - 1;

                    items.add(new SignInOptionItem(type,
                            option.getLabel(),
                            option.getType(),
                            first,
                            last,
                            details
                    ));
                }
            }
        }
        // The list is replaced as a whole, so every row is rebound rather than being diffed.
        notifyDataSetChanged();
    }

    /**
     * Each view type gets its own layout; every option holder gets the selection callback, while
     * header and separator holders do not. A view type not listed here throws, which cannot come
     * from setOptions since it only stores mapped types, the header type or the customized-icon
     * type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new SignInHeaderViewHolder(inflater
                        .inflate(
                                R.layout.popup_sign_in_header,
                                parent,
                                false));
            case VIEW_TYPE_GENERIC:
                return new SignInOptionViewHolder(inflater
                        .inflate(
                                R.layout.popup_sign_in_option,
                                parent,
                                false),
                        onTypeSelected);
            // On TV, DOCOMO rows inflate a different button layout from the popup one used
            // elsewhere.
            case VIEW_TYPE_DOCOMO:
                return new SignInOptionViewHolder(inflater
                        .inflate(
                                DeviceInfo.isTv(context)
                                        ? R.layout.page_ftu_sign_in_button_docomo
                                        : R.layout.popup_sign_in_option_docomo,
                                parent,
                                false
                        ),
                        onTypeSelected);
            case VIEW_TYPE_SEPARATOR:
                return new SignInSeparatorViewHolder(inflater
                        .inflate(
                                R.layout.popup_sign_in_separator,
                                parent,
                                false));
            case VIEW_TYPE_GOOGLE:
                return new SignInOptionViewHolder(inflater
                        .inflate(
                                R.layout.popup_sign_in_option_google,
                                parent,
                                false),
                        onTypeSelected);
            case VIEW_TYPE_AMAZON:
                return new SignInOptionViewHolder(inflater
                        .inflate(
                                R.layout.popup_sign_in_option_amazon,
                                parent,
                                false),
                        onTypeSelected);
            // Anonymous options without details share the layout used for OTHER.
            case VIEW_TYPE_ANONYMOUS:
            case VIEW_TYPE_OTHER:
                return new SignInOptionViewHolder(inflater
                        .inflate(
                                R.layout.popup_sign_in_option_other,
                                parent,
                                false),
                        onTypeSelected);
            case VIEW_TYPE_CUSTOMIZED_ICON:
                return new SignInOptionViewHolder(inflater
                        .inflate(
                                R.layout.popup_sign_in_option_customized_icon,
                                parent,
                                false),
                        onTypeSelected);
            default:
                throw new RuntimeException("Unknown sign in view type: " + viewType);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * A row with a view type and display text; used as is for section headers.
     */
    public static class SignInItem {
        private final int viewType;
        private final String text;

        public SignInItem(int viewType, String text) {
            this.viewType = viewType;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public int getViewType() {
            return viewType;
        }
    }

    /**
     * An option row. It keeps the option type for the click callback, its first and last place
     * within its own section for margins, and the option's customization details.
     */
    public static class SignInOptionItem extends SignInItem {
        private final SignInOption.Type type;
        private final boolean first;
        private final boolean last;

        /**
         * Returns the option's customization details, which may be null; it is passed to the
         * holder's bind along with the text and type.
         */
        public AuthCustomization getCredential() {
            return credential;
        }

        private final AuthCustomization credential;

        public SignInOption.Type getType() {
            return type;
        }

        public boolean isFirst() {
            return first;
        }

        public boolean isLast() {
            return last;
        }

        public SignInOptionItem(int viewType, String text, SignInOption.Type type, boolean first, boolean last, AuthCustomization credential) {

            super(viewType, text);

            this.type = type;
            this.first = first;
            this.last = last;
            this.credential = credential;
        }


    }
}
