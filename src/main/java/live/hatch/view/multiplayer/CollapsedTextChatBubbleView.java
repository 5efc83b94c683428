package live.hatch.view.multiplayer;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.data.chat.ChatItemPartType;

import app.rx.Releasable;
import chat.model.ChatItem;
import chat.model.ChatItemPart;
import app.linking.token.UserProfile;

import rx.functions.Action0;

/**
 * View to display a text message
 */
public class CollapsedTextChatBubbleView extends ConstraintLayout implements Releasable
{
	/** When to auto-close the view */
	public static final long AUTO_CLOSE_DELAY_MS = 5000;

	/** Animation duration */
	public static final long ANIMATION_DURATION_MS = 100;

	/** Name */
	@BindView(R.id.group_collapsed_message_name)
	public TextView nameView;

	/** Message */
	@BindView(R.id.group_collapsed_message_text)
	public TextView textView;

	/** Parent layout */
	public ConstraintLayout parentLayout = null;

	/** Whether the view is closing */
	public boolean closing = false;

	/**
	 * Constructor
	 *
	 * @param context   the context
	 */
	public CollapsedTextChatBubbleView(@NonNull Context context)
	{
		super(context);
		inflateView(context);
	}

	/**
	 * Constructor for XML views
	 *
	 * @param context  the context
	 * @param attrs    the attributes set
	 */
	public CollapsedTextChatBubbleView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		inflateView(context);
	}

	/**
	 * Constructor for XML views
	 *
	 * @param context   the context
	 * @param attrs     the attributes set
	 * @param defStyle  the default style
	 */
	public CollapsedTextChatBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflateView(context);
	}

	/**
	 * Animates the view in
	 */
	private void animateIn()
	{
		// After the grow-in ends, auto-close is scheduled. The bubble lasts about 100 + 5000 + 100
		// = 5200 ms in all.
		animateScale(0, 1, new DecelerateInterpolator(), this::scheduleAutoClose);
	}

	/**
	 * Animates the view out
	 */
	private void animateOut()
	{
		// The view leaves its parent only when the shrink-out ends.
		animateScale(1, 0, new AccelerateInterpolator(), this::removeFromParent);
	}

	/**
	 * Performs a scale animation
	 *
	 * @param startY         the starting scaleY
	 * @param endY           the ending scaleY
	 * @param interpolator   the interpolator
	 * @param onFinished     the action when the animation finishes
	 */
	private void animateScale(
		float startY,
		float endY,
		@NonNull Interpolator interpolator,
		@NonNull Action0 onFinished)
	{
		// Any running scale is cancelled first, so a close during the grow-in takes over.
		clearAnimation();

		// Set up the scale animation, anchored at the bottom
		ScaleAnimation scale = new ScaleAnimation(1, 1, startY, endY, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 1);
		// Both directions take 100 ms. X stays at 1, and Y scales about the bottom edge (relative
		// pivot 1), so the bubble grows upward.
		scale.setDuration(ANIMATION_DURATION_MS);
		scale.setInterpolator(interpolator);
		scale.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				// Nothing to do
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// This runs scheduleAutoClose after the grow-in and removeFromParent after the
				// shrink-out.
				onFinished.call();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				// Nothing to do
			}
		});
		startAnimation(scale);
	}

	/**
	 * Inflates this view
	 *
	 * @param context  the context
	 */
	private void inflateView(@NonNull Context context)
	{
		// Inflate this view
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, the layout goes inside this view, so binding uses this as the
		// source.
		inflater.inflate(R.layout.group_collapsed_message, this, true);
		ButterKnife.bind(this, this);
	}

	/**
	 * Binds this view to a particular parent and set of data
	 *
	 * @param parentLayout  the parent layout to bind to
	 * @param message       the message this view displays
	 */
	private void bind(
		@NonNull ConstraintLayout parentLayout,
		@NonNull ChatItem message)
	{
		// Kept so removeFromParent detaches the bubble from the same layout it was added to.
		this.parentLayout = parentLayout;
		UserProfile profile = message.getSender();
		// A missing sender or text part leaves that field empty instead of failing.
		nameView.setText(profile == null ? null : profile.getNick());

		// Bind the text to the view
		ChatItemPart part = message.findPart(ChatItemPartType.TEXT);
		textView.setText(part != null ? part.getMessage() : null);
	}

	/**
	 * Removes oneself from the parent layout
	 */
	private void removeFromParent()
	{
		clearAnimation();
		// parentLayout is nulled after removal, so a repeated call does nothing.
		if (parentLayout != null)
		{
			parentLayout.removeView(this);
			parentLayout = null;
		}
	}

	/**
	 * Creates the bubble, sets it up, and attaches it to the view
	 *
	 * @param parentLayout  the parent layout for the view
	 * @param leftMargin    the left margin position
	 * @param bottomMargin  the bottom margin position
	 * @param message       the message this view displays
	 */
	@NonNull
	public static CollapsedTextChatBubbleView show(
		@NonNull ConstraintLayout parentLayout,
		int leftMargin,
		int bottomMargin,
		@NonNull ChatItem message)
	{
		Context context = parentLayout.getContext();

		CollapsedTextChatBubbleView bubble = new CollapsedTextChatBubbleView(context);
		Resources res = context.getResources();
		int maxWidth = res.getDimensionPixelSize(R.dimen.group_chat_bubble_max_width);
		// The width is fixed at group_chat_bubble_max_width, and the height wraps the text.
		ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(maxWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT);
		// Anchor to the parent
		layoutParams.startToStart = 0;
		layoutParams.bottomToBottom = 0;
		layoutParams.leftMargin = leftMargin;
		// The bottom gets one more margin_0_25x. A caller value of 256 with a 4px quarter margin
		// becomes 260.
		layoutParams.bottomMargin = bottomMargin + res.getDimensionPixelOffset(R.dimen.margin_0_25x);
		bubble.setLayoutParams(layoutParams);
		bubble.bind(parentLayout, message);
		// The animation starts before the view is attached and plays once the bubble is first
		// drawn.
		bubble.animateIn();
		parentLayout.addView(bubble);

		return bubble;
	}

	/**
	 * Schedules auto-closing the view
	 */
	private void scheduleAutoClose()
	{
		// Auto-close fires 5000 ms after the grow-in. If the bubble is already closing, close does
		// nothing.
		postDelayed(this::close, AUTO_CLOSE_DELAY_MS);
	}

	@Override
	public void close()
	{
		// closing is never reset, so a bubble animates out at most once.
		if (closing)
			return;

		// Do the scale-out animation
		closing = true;
		animateOut();
	}
}
