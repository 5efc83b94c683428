/*
 * Shows one post in a feed row. The constructor binds the row's views, bindHatch can load a fresh
 * copy of the post through the callbacks, and showHatch then fills actions, likes, content size,
 * sender and comment previews, in that order. The post's dimensions decide the content view's
 * size, and subclasses then get the final pixel size through onContentSized to draw the media.
 * Each load started here has its own SerialSubscription, so binding a new post replaces the
 * earlier load of the same kind. All loads run inside one DestructionContext whose lifecycle the
 * ResumableComponent methods forward.
 */
package live.hatch.view.hatch;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IImageLoadService;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.PersonActionView;
import live.hatch.view.control.menu.MenuItem;
import live.hatch.view.control.menu.MenuView;
import live.hatch.view.social.LikersView;

import org.threeten.bp.Duration;
import org.threeten.bp.ZonedDateTime;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.model.Size;
import app.model.FileReference;
import app.catalog.model.ReferencedItem;
import app.hatch.model.Comment;
import app.hatch.model.Post;
import app.hatch.model.PostInfo;
import app.links.model.Links;
import app.links.model.Mention;
import app.links.model.Hashtag;
import app.linking.token.UserProfile;
import app.presenter.MediaSourceProvider;
import app.presenter.InlineAdPresenter;
import app.presenter.TextFormatter;
import app.util.RxUtils;
import app.util.TimeUtil;
import app.util.ViewUtil;
import app.ui.recycler.BoolCallback;
import app.viewmodel.HatchActionsViewModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Subclasses add their content layout through addContentLayout and must implement onContentSized.
 * They also supply accept from BoolCallback.
 */
public abstract class HatchDisplay implements ResumableComponent, BoolCallback {
    public static final int LAYOUT_MODE_ONE = 1;
    public static final int LAYOUT_MODE_TWO = 2;

    /**
     * Filled by ButterKnife.bind in the constructor, before anything else reads these fields.
     */
    public final HatchViews views = new HatchViews();
    /**
     * Owns every subscription this display starts. onStart, onStop, onPause, onResume and destroy
     * each delegate to it.
     */
    public final DestructionContext subscriptions = new DestructionContext();
    public final HatchCallbacks callbacks;
    /**
     * A SerialSubscription keeps at most one subscription, and set unsubscribes the one it held
     * before, so a row rebound to another post drops that post's pending load. hatchSubscription
     * holds the post reload from bindHatch, senderAvatarSubscription the avatar image,
     * playSubscription the play state and spareSubscription the item-details lookup.
     */
    public final SerialSubscription hatchSubscription = new SerialSubscription();
    public final SerialSubscription senderAvatarSubscription = new SerialSubscription();
    public final SerialSubscription playSubscription = new SerialSubscription();
    public final SerialSubscription spareSubscription = new SerialSubscription();
    /**
     * Distinct from the view passed in as previewView: this view stays hidden until its width is
     * known, and that width caps the content size.
     */
    public final View rootView;

    /**
     * Last post passed to showHatch, compared by equals to skip rebinding the same post.
     */
    public Post currentHatch = null;
    /**
     * previewView is the tree the row views are looked up in, so it must contain every HatchViews
     * ID or ButterKnife.bind throws. Both comment lists are configured with the comment callbacks
     * only when a HatchCallbacks is present.
     */
    public HatchDisplay(View previewView, View rootView, HatchCallbacks callbacks) {
        this.rootView = rootView;
        this.callbacks = callbacks;
        ButterKnife.bind(views, previewView);

        CommentViewHolder.Callbacks commentCallbacks = createCommentCallbacks();
        if (callbacks != null) {
            views.firstCommentsView.configure(commentCallbacks, callbacks.getItemRepository());
            views.lastCommentsView.configure(commentCallbacks, callbacks.getItemRepository());
        }
    }

    /**
     * Wires the share, comment and like clicks to the callbacks, each lambda capturing this post.
     * It also sets the verified badge and the age label from the post.
     */
    private void bindActions(final Post post) {
        if (callbacks == null) {
            views.shareView.setOnClickListener(null);
            views.allCommentsView.setOnClickListener(null);
        } else {
            views.shareView.setOnClickListener(view -> {
                callbacks.getShareClick().call(post);
            });
            views.commentsActionView.setOnClickListener(view -> {
                callbacks.getCommentsClick().call(post);
            });
            // After the like callback runs, the like views are rebuilt from the same post object,
            // so they show its points as they stand after the callback.
            views.likesActionView.setOnClickListener(view -> {
                callbacks.getLikeClick().call(post);
                bindLikes(post);
            });
            views.allCommentsView.setOnClickListener(view -> {
                callbacks.getCommentsClick().call(post);
            });
        }

        views.officialIndicatorView.setVisibility(post.isCreatorVerified() ? View.VISIBLE : View.GONE);

        ZonedDateTime time = post.getCreatedAt();
        // A missing creation time hides the age label with INVISIBLE, which keeps its space in the
        // layout.
        if (time == null) {
            views.hoursAgoView.setVisibility(View.INVISIBLE);
        } else {
            views.hoursAgoView.setVisibility(View.VISIBLE);
            // Minutes are truncated and narrowed to int: a post created 90 minutes 40 seconds ago
            // gives 90, passed on with the minute, hour and day plural resources for TimeUtil to
            // word. A creation time later than the device clock gives a negative count.
            int totalMinutes = (int) Duration.between(time, ZonedDateTime.now()).toMinutes();

            String text = TimeUtil.formatMinutesHoursDays(
                    totalMinutes,
                    views.hoursAgoView.getContext(),
                    R.plurals.hatch_sent_x_minutes_ago,
                    R.plurals.hatch_sent_x_hours_ago,
                    R.plurals.hatch_sent_x_days_ago);
            views.hoursAgoView.setText(text);
        }
    }

    /**
     * Removed comments are filtered out first, and a null removed flag counts as kept. The oldest
     * comment (the last element) goes to firstCommentsView. Up to two of the newest go, reversed,
     * to lastCommentsView. For example, with 5 comments: first = [c4], final = [c1, c0], remaining
     * = 5 - 1 - 2 = 2, so "all comments" shows with the full count of 5. With 3 comments,
     * remaining is 0 and the link is hidden.
     */
    private void bindComments(final Post post) {
        Context context = views.firstCommentsView.getContext();
        List<Comment> comments = post.getComments();
        Links links = post.getLinks();

        // Shared by both comment lists. It does nothing when the display has no callbacks.
        final Action0 commentsClick = () -> {
            if (callbacks != null) {
                callbacks.getCommentsClick().call(post);
            }
        };

        if (comments != null) {
            // Filtering runs synchronously through RxUtils.collectBlocking, so comments holds only
            // kept comments before any of the index math below.
            comments = RxUtils.collectBlocking(comments,
                    cs -> cs.filter(comment -> comment.getRemoved() == null || !comment.getRemoved()));
        }

        // The last list is still bound, with an empty list, so a row reused from an earlier post
        // shows no stale comments.
        if (comments == null || comments.isEmpty()) {
            views.firstCommentsView.setVisibility(View.GONE);
            views.allCommentsView.setVisibility(View.GONE);
            views.lastCommentsView.bindComments(Collections.emptyList(), links, true, false, commentsClick);
        } else {
            views.firstCommentsView.setVisibility(View.VISIBLE);
            boolean hasMore;
            // In this branch the list is non-empty, so last is always 1 and firstComments is the
            // single final element.
            int last = Math.min(comments.size(), 1);

            List<Comment> firstComments = last <= 0
                    ? Collections.emptyList()
                    : comments.subList(comments.size() - last, comments.size());

            // Takes up to two from the head without overlapping the element above: with 2 comments
            // this is subList(0, 1) = [c0], with 1 comment subList(0, 0), empty. The copy into a
            // new ArrayList is needed because reversing a subList view would reorder comments
            // itself.
            ArrayList<Comment> finalComments = new ArrayList<>(comments.subList(0, Math.min(comments.size() - last, 2)));
            Collections.reverse(finalComments);

            // With 4 comments this is 4 - 1 - 2 = 1, so hasMore is true and the link text uses the
            // full count, 4, not the 1 hidden.
            int remainingComments = comments.size() - last - finalComments.size();
            hasMore = remainingComments > 0;

            views.firstCommentsView.bindComments(firstComments, links, hasMore, post.isCreatorVerified(), commentsClick);
            views.lastCommentsView.bindComments(finalComments, links, true, false, commentsClick);

            if (hasMore) {
                String numberText = context.getResources().getQuantityString(R.plurals.recent_hatch_all_comments, comments.size(), comments.size());
                views.allCommentsView.setText(numberText);
                views.allCommentsView.setVisibility(View.VISIBLE);
            } else {
                views.allCommentsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the content view from the post's dimensions, then shows either the text info or the
     * item name. Without dimensions the root view keeps its visibility and onContentSized is not
     * called from here.
     */
    private void bindContent(final Post post) {
        Size size = post.getDimensions();
        if (size != null) {
            // Hidden until layout gives it a width, so the row never shows at a size computed from
            // a zero width.
            this.rootView.setVisibility(View.INVISIBLE);

            ViewUtil.runWhenWidthKnown(this.rootView, () -> {
                this.rootView.setVisibility(View.VISIBLE);

                final int width = size.getWidth();
                final int height = size.getHeight();
                // Read inside the width-known callback, where the root view has been measured.
                final int maxWidth = this.rootView.getWidth();

                // The layout params change is posted, so it runs after the current callback
                // returns instead of during it.
                this.rootView.post(() -> {
                    // Fit the content into the available width, keeping its aspect ratio
                    int requestedWidth = maxWidth;
                    int requestedHeight;
                    // Landscape or square content takes the full width: 1600x900 in a 1080-wide
                    // view gives 1080x608 (900/1600*1080 = 607.5, rounded up). Portrait content is
                    // capped at a square, so 900x1600 gives 608x1080.
                    if (height <= width) {
                        requestedHeight = Math.round(height / (float) width * maxWidth);
                    } else {
                        requestedWidth = Math.round(width / (float) height * maxWidth);
                        requestedHeight = maxWidth;
                    }

                    ViewGroup.LayoutParams params = this.views.contentView.getLayoutParams();
                    params.width = requestedWidth;
                    params.height = requestedHeight;
                    this.views.contentView.setLayoutParams(params);
                    // Runs only after the content view has its new params, so subclasses can
                    // request media at exactly requestedWidth by requestedHeight.
                    this.onContentSized(post, this.views.contentView.getContext(), requestedWidth, requestedHeight);
                });
            });
        }

        // Drops any item-details load still running for a previous post, so its late result cannot
        // set this row's item name.
        spareSubscription.set(Subscriptions.empty());
        PostInfo textBit = post.getPostInfo();
        // Posts with text info show that and start no item lookup.
        if (textBit != null) {
            this.bindTextItem(textBit);
        } else {
            ReferencedItem item = post.getItem();
            if (item == null) {
                // Without an embedded item, the item is fetched by ID. With no ID or no loader,
                // the name view keeps whatever it showed before.
                final String itemId = post.getItemId();
                Func1<String, Observable<ItemDetails>> itemDetailsLoader = callbacks == null
                        ? null
                        : callbacks.getItemDetailsLoader();

                if (itemId != null && itemDetailsLoader != null) {
                    // bindItem stores the loaded item on the post, so a later bind of the same
                    // post object finds it through getItem and skips this lookup.
                    this.spareSubscription.set(this.subscriptions.subscribeObservableAction(
                            itemDetailsLoader.call(itemId),
                            itemDetails -> this.bindItem(new ReferencedItem(itemDetails.getItemId(), itemDetails.getName(), itemDetails.getGridImage()), post)
                    ));
                }
            } else {
                bindItem(item, post);
            }
        }
    }

    /**
     * Also called from the item-details load, where it writes the item back onto the post.
     * restoreTextColor is called because bindTextItem may have given this reused view a temporary
     * color.
     */
    private void bindItem(ReferencedItem item, Post post) {
        post.setItem(item);
        String itemName = item == null ? null : item.getName();
        views.itemNameView.setText(itemName);
        views.itemNameView.restoreTextColor();
    }

    /**
     * The like view is activated when the viewer's own points are above zero. Without callbacks,
     * the sender and likers click actions passed to likersView are null.
     */
    private void bindLikes(final Post post) {
        views.likesActionView.setActivated(post.getOwnPoints() > 0);
        final Action1<UserProfile> senderClick = callbacks == null ? null : callbacks.getSenderClick();
        final Action0 likersClick = callbacks == null
                ? null
                : () -> callbacks.getLikersClick().call(post);

        views.likersView.updateLikers(post.getOwnPoints(), post.getTotalPoints(), post.getPointsFrom(), senderClick, likersClick);
    }

    /**
     * Handles three cases. The viewer's own post opens an edit and delete menu, an official sender
     * hides the menu, and any other sender, including null, opens a report menu. Visibility is
     * reset first because a reused row may have hidden the menu for an official sender.
     */
    private void bindMenu(UserProfile sender, final Post post) {
        views.menuView.setVisibility(View.VISIBLE);
        if (sender != null && sender.resolveRelationshipStatus() == RelationshipStatus.SELF) {
            views.menuView.setOnClickListener(view -> showOwnerMenu(post));
        } else if (sender != null && sender.isOfficial()) {
            views.menuView.setVisibility(View.GONE);
        } else {
            views.menuView.setOnClickListener(view -> showReportMenu(post));
        }
    }

    /**
     * Inflates with attachToRoot false, so the child gets layout params from contentView, then
     * adds it by hand and binds holder's annotated fields against that child only. Each call adds
     * another child to contentView.
     */
    public static void inflateInto(ViewGroup contentView, int layout, Object holder) {
        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
        View bindingView = inflater.inflate(layout, contentView, false);
        contentView.addView(bindingView);
        ButterKnife.bind(holder, bindingView);
    }

    /**
     * Without callbacks, the mention and hashtag clicks become no-op actions while the person
     * click stays null. The mention handler comes from getCommentClick and the hashtag handler
     * from getInlineCommentClick.
     */
    private CommentViewHolder.Callbacks createCommentCallbacks() {
        final Action1<Mention> inlineActionCallback = callbacks == null
                ? ignored -> { }
                : callbacks.getCommentClick();

        final Action1<Hashtag> hashtagClick = callbacks == null
                ? ignored -> { }
                : callbacks.getInlineCommentClick();

        final Action1<UserProfile> personClick = callbacks == null
                ? null
                : callbacks.getSenderClick();

        return new CommentViewHolder.Callbacks(personClick, inlineActionCallback, hashtagClick);
    }

    /**
     * Returns early without callbacks, since the popup needs their activity. Subscriptions are
     * started before the popup opens, and this::onStop is handed to MenuView.showPopup together
     * with the same DestructionContext.
     */
    private void showMenu(List<MenuItem> items) {
        if (callbacks == null) {
            return;
        }

        onStart();
        MenuView.showPopup(views.menuView,
                items,
                callbacks.getActivity(),
                subscriptions,
                this::onStop,
                MenuView.MenuViewAnchor.DEFAULT);
    }

    /**
     * Text posts get the minor-header color as a temporary color instead of the item name's usual
     * one.
     */
    private void bindTextItem(PostInfo textBit) {
        views.itemNameView.setText(textBit.getName());
        views.itemNameView.setTemporaryTextColor(ContextCompat.getColor(views.itemNameView.getContext(), R.color.fg_minor_header_color));
    }

    /**
     * Offers a single warning-styled report entry that forwards the post to the report callback.
     */
    private void showReportMenu(final Post post) {
        Context context = views.menuView.getContext();
        List<MenuItem> items = Collections.singletonList(
                new MenuItem(context.getString(R.string.hatch_menu_report), () -> onReportClicked(post), 0,
                        Observable.just(0), MenuItem.Style.WARNING)
        );
        showMenu(items);
    }

    /**
     * Edit is a plain entry, and delete gets the warning style like report.
     */
    private void showOwnerMenu(final Post post) {
        Context context = views.menuView.getContext();
        showMenu(Arrays.asList(
                new MenuItem(context.getString(R.string.hatch_menu_edit), () -> onEditClicked(post)),
                new MenuItem(context.getString(R.string.hatch_menu_delete), () -> onDeleteClicked(post), 0,
                        Observable.just(0), MenuItem.Style.WARNING)
        ));
    }

    /**
     * Like the edit and report handlers, it forwards the post only when callbacks exist.
     */
    private void onDeleteClicked(final Post post) {
        if (callbacks != null) {
            callbacks.getDeleteClick().call(post);
        }
    }

    /**
     * The avatar load goes into senderAvatarSubscription, so an avatar still loading for an
     * earlier post is dropped. One listener opens the sender from the name, the avatar and the
     * item name; with a null sender the existing listeners are left as they were.
     */
    private void bindSender(UserProfile sender, final Post post) {
        views.senderView.bindPerson(sender);
        FileReference avatar = sender == null ? null : sender.getImage();
        senderAvatarSubscription.set(subscriptions.subscribeObservableAction(
                HatchApplication.getGlobalImageLoader()
                        .loadSourceSized(
                                views.senderAvatarView,
                                avatar,
                                IImageLoadService.Mode.FILL_CENTER,
                                R.drawable.ic_profile_placeholder_24dp),
                ignored -> { }));

        if (sender != null) {
            if (callbacks == null) {
                views.senderView.setOnClickListener(null);
                views.senderAvatarView.setOnClickListener(null);
                views.itemNameView.setOnClickListener(null);
            } else {
                View.OnClickListener listener = view -> callbacks.getSenderClick().call(sender);
                views.senderView.setOnClickListener(listener);
                views.senderAvatarView.setOnClickListener(listener);
                views.itemNameView.setOnClickListener(listener);
            }
        }
        // Runs for every sender, null included, so the menu is always reconfigured.
        bindMenu(sender, post);
    }

    private void onEditClicked(final Post post) {
        if (callbacks != null) {
            callbacks.getEditClick().call(post);
        }
    }

    private void onReportClicked(final Post post) {
        if (callbacks != null) {
            callbacks.getReportClick().call(post);
        }
    }

    public void addContentLayout(int resId, Object callbacks) {
        inflateInto(views.contentView, resId, callbacks);
    }

    /**
     * Same as addContentLayout, but the layout goes under the controls view.
     */
    public void addControlsLayout(int resId, Object callbacks) {
        inflateInto(views.controlsView, resId, callbacks);
    }

    /**
     * Called on the UI thread, through View.post, once bindContent has sized the content view; the
     * width and height are in pixels.
     */
    public abstract void onContentSized(Post post, Context context, int width, int height);

    /**
     * Without callbacks the post is shown as given. With callbacks, each post the hatch loader
     * emits goes through showHatch, and a new bind replaces the previous loader subscription.
     */
    public void bindHatch(Post hatch, int number) {
        if (callbacks == null) {
            showHatch(hatch);
        } else {
            this.hatchSubscription.set(this.subscriptions.subscribeObservableAction(callbacks.getHatchLoader().call(hatch), this::showHatch));
        }

        // The play control needs callbacks, an ignore handler and an item with an ID. Otherwise it
        // is made INVISIBLE, which keeps its space.
        if (callbacks != null && callbacks.getIgnoreClick() != null && hatch.getItem() != null && hatch.getItem().getId() != null) {
            this.views.playView.setVisibility(View.VISIBLE);
            this.views.playView.setOnClickListener((view) -> this.callbacks.getIgnoreClick().call(hatch));

            // canPlay is inverted before it reaches setActivated, so the image is activated while
            // canPlay emits false.
            this.playSubscription.set(this.subscriptions.subscribeObservableAction(
                    HatchCallbacks.playStoreOf(callbacks).canPlay(hatch).map(actionPlan -> !actionPlan),
                    this.views.playImageView::setActivated
            ));
        } else {
            this.views.playView.setVisibility(View.INVISIBLE);
        }
        // The control's frame holds its image and word, which show and hide with it.
        ((View) this.views.playView.getParent()).setVisibility(this.views.playView.getVisibility());
    }

    @Override
    public void onStart() {
        subscriptions.onStart();
    }

    public void showHatch(Post post) {
        // A post equal to the current one is ignored, so a repeated emission of the same post does
        // not rebind the row or restart its loads.
        if (currentHatch != null && currentHatch.equals(post)) {
            return;
        }

        currentHatch = post;
        bindActions(post);
        bindLikes(post);
        bindContent(post);
        boolean areCallbacksNull = callbacks == null;

        // Sender views are bound only with callbacks and a creator; otherwise they keep what an
        // earlier bind set.
        if (post.getCreatedBy() != null && !areCallbacksNull) {
            bindSender(post.getCreatedBy(), post);
        }

        bindComments(post);
    }

    @Override
    public void destroy() {
        subscriptions.destroy();
    }

    @Override
    public void onStop() {
        subscriptions.onStop();
    }

    @Override
    public void onPause() {
        subscriptions.onPause();
    }

    @Override
    public void onResume() {
        subscriptions.onResume();
    }

    public static class HatchViews {
        @BindView(R.id.recent_row_hatch_content_area) public View contentAreaView;
        @BindView(R.id.recent_row_hatch_content) public ViewGroup contentView;
        @BindView(R.id.recent_row_hatch_controls) public ViewGroup controlsView;
        @BindView(R.id.recent_row_hatch_avatar) public ImageView senderAvatarView;
        @BindView(R.id.recent_row_hatch_sender) public PersonActionView senderView;
        @BindView(R.id.hatch_official_indicator) public TextView officialIndicatorView;
        @BindView(R.id.hatch_menu) public View menuView;
        @BindView(R.id.recent_row_hatch_share) public View shareView;
        @BindView(R.id.recent_row_hatch_comments_show_all) public View commentsActionView;
        @BindView(R.id.recent_row_hatch_likers) public LikersView likersView;
        @BindView(R.id.recent_row_hatch_likes) public View likesActionView;
        @BindView(R.id.button_with_progressing_root) public ImageView playView;
        @BindView(R.id.button_with_progressing_image) public ImageView playImageView;
        @BindView(R.id.recent_row_hatch_item_name) public ExtendedTextView itemNameView;
        @BindView(R.id.recent_row_hatch_comments_all) public TextView allCommentsView;
        @BindView(R.id.recent_row_hatch_X_ago) public ExtendedTextView hoursAgoView;
        @BindView(R.id.recent_row_hatch_comments_first) public InlineCommentsList firstCommentsView;
        @BindView(R.id.recent_row_hatch_comments_last) public InlineCommentsList lastCommentsView;
    }

    /**
     * Groups the handlers and services a display uses. Of the handlers read in this file, only the
     * ignore handler and the item-details loader are null-checked before use; the rest are called
     * once callbacks itself is non-null.
     */
    public static class HatchCallbacks {
        public final Action1<Post> commentsClick; // click comments
        public final Action1<Post> editClick;
        public final Action1<Post> deleteClick;
        public final Action1<Post> shareClick; // click share
        public final Action1<Post> hideClick;
        public final Func1<Post, Observable<Post>> hatchLoader;
        public final Action1<Mention> commentClick;
        public final Action1<UserProfile> senderClick;
        public final Action1<Post> likeClick; // click like
        public final Action0 refreshAction;
        public final Action1<Integer> countClick;
        public final Action1<Post> ignoreClick;
        public final Action1<Hashtag> inlineCommentClick;
        public final HatchActionsViewModel playStore;
        public final Action1<Post> likersClick;
        public final Action1<Post> reportClick;
        public final Func1<String, Observable<ItemDetails>> itemDetailsLoader;
        public final Observable<Boolean> playingChanges;
        public final TextFormatter itemRepository;
        public final InlineAdPresenter profileStore;
        public final Activity activity;
        public final MediaSourceProvider sessionStore;

        /**
         * Each argument is stored in the field of the same name. Several share the type
         * Action1<Post>, so callers must follow the parameter order, which differs from the field
         * order.
         */
        public HatchCallbacks(
                Func1<Post, Observable<Post>> hatchLoader,
                Action1<Post> commentsClick,
                Action1<Post> likeClick,
                Action1<Post> shareClick,
                Action1<Post> hideClick,
                Action1<Post> likersClick,
                Action1<UserProfile> senderClick,
                Action1<Mention> commentClick,
                Action1<Hashtag> inlineCommentClick,
                Action1<Post> editClick,
                Action1<Post> deleteClick,
                Action1<Post> reportClick,
                Action1<Integer> countClick,
                Func1<String, Observable<ItemDetails>> itemDetailsLoader,
                TextFormatter itemRepository,
                Activity activity,
                Action0 refreshAction,
                Observable<Boolean> playingChanges,
                MediaSourceProvider sessionStore, HatchActionsViewModel playStore,
                InlineAdPresenter profileStore,
                Action1<Post> ignoreClick) {

            this.likersClick = likersClick;
            this.hatchLoader = hatchLoader;
            this.commentsClick = commentsClick;
            this.editClick = editClick;
            this.deleteClick = deleteClick;
            this.shareClick = shareClick;
            this.hideClick = hideClick;
            this.commentClick = commentClick;
            this.senderClick = senderClick;
            this.likeClick = likeClick;
            this.refreshAction = refreshAction;
            this.ignoreClick = ignoreClick;
            this.countClick = countClick;
            this.inlineCommentClick = inlineCommentClick;
            this.playStore = playStore;
            this.reportClick = reportClick;
            this.itemDetailsLoader = itemDetailsLoader;
            this.sessionStore = sessionStore;
            this.playingChanges = playingChanges;
            this.profileStore = profileStore;
            this.itemRepository = itemRepository;
            this.activity = activity;
        }

        /**
         * Static form of getPlayStore, used by bindHatch.
         */
        public static HatchActionsViewModel playStoreOf(HatchCallbacks callbacks) {
            return callbacks.playStore;
        }

        public Activity getActivity() {
            return this.activity;
        }

        public InlineAdPresenter getProfileStore() {
            return this.profileStore;
        }

        public Action1<Post> getCommentsClick() {
            return this.commentsClick;
        }

        public Action1<Post> getDeleteClick() {
            return this.deleteClick;
        }

        public Action1<Post> getEditClick() {
            return this.editClick;
        }

        public Func1<String, Observable<ItemDetails>> getItemDetailsLoader() {
            return this.itemDetailsLoader;
        }

        public Func1<Post, Observable<Post>> getHatchLoader() {
            return this.hatchLoader;
        }

        public HatchActionsViewModel getPlayStore() {
            return this.playStore;
        }

        /**
         * Returns countClick under a different name.
         */
        public Action1<Integer> getPageClick() {
            return this.countClick;
        }

        public Action1<Post> getLikeClick() {
            return this.likeClick;
        }

        public Action1<Hashtag> getInlineCommentClick() {
            return this.inlineCommentClick;
        }

        public Action1<Post> getHideClick() {
            return this.hideClick;
        }

        public Action1<Post> getLikersClick() {
            return this.likersClick;
        }

        public Action1<Mention> getCommentClick() {
            return this.commentClick;
        }

        public Action1<UserProfile> getSenderClick() {
            return this.senderClick;
        }

        public Action1<Post> getReportClick() {
            return this.reportClick;
        }

        public Action1<Post> getShareClick() {
            return this.shareClick;
        }

        public Action1<Post> getIgnoreClick() {
            return this.ignoreClick;
        }

        public TextFormatter getItemRepository() {
            return this.itemRepository;
        }

        public Action0 getRefreshAction() {
            return this.refreshAction;
        }

        public MediaSourceProvider getSessionStore() {
            return this.sessionStore;
        }

        public Observable<Boolean> getPlayingChanges() {
            return this.playingChanges;
        }
    }
}
