package live.hatch.view.multiplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.view.control.GlobalNotificationOverlay;

import app.rx.DestructionContext;
import app.multiplayer.MultiplayerChatViewModel;

/**
 * An overlay view that shows while waiting for a multiplayer match to start
 */
public class CollapsedWaitStartOverlay extends GlobalNotificationOverlay
{
	/** The main row view */
	@BindView(R.id.status_multiplayer_matchmaking_root)
	public View rootView;

	/** The matching group ID. Used for removing the view. */
	public String matchId = null;

	/**
	 * Constructor called from Java
	 *
	 * @param context  the context
	 */
	public CollapsedWaitStartOverlay(@NonNull Context context)
	{
		super(context);
	}

	/**
	 * Binds this view to the controller state
	 *
	 * @param controller      the controller
	 * @param initialMatchId  the initial match ID
	 */
	private void bindController(
		@NonNull MultiplayerChatViewModel controller,
		@NonNull String initialMatchId)
	{
		// Close once there is no longer a match waiting
		this.matchId = initialMatchId;
		// Every emission updates matchId, including null. The first null closes the overlay, and
		// take(1) ends the subscription so close runs once.
		lifecycle.attachObservable(
			controller.observeLobbyId()
				.doOnNext(id -> matchId = id)
				.filter(id -> id == null)
				.take(1),
			id -> close()
		);

		// Open the game if the group is tapped
		rootView.setOnClickListener(v -> {
			// matchId is read once, so the null check and openMatch see the same value.
			String currentMatchId = matchId;
			// After a null emission, taps are ignored even before the close finishes.
			if (currentMatchId == null)
				return;

			controller.expandQueue(currentMatchId);
		});
	}

	/**
	 * Creates the overlay
	 *
	 * @param callback    the callback for when this view closes
	 * @param parent      the parent of this view
	 * @param controller  the multiplayer chat controller
	 * @param matchId     the current match ID
	 * @return the new overlay layout
	 */
	@NonNull
	public static CollapsedWaitStartOverlay create(
		@NonNull DestructionContext callback,
		@NonNull RelativeLayout parent,
		@NonNull MultiplayerChatViewModel controller,
		@NonNull String matchId)
	{
		// Initialize the view
		CollapsedWaitStartOverlay view = new CollapsedWaitStartOverlay(parent.getContext());
		view.attachToBottom(callback, parent);
		view.bindController(controller, matchId);
		view.show();

		return view;
	}

	@Override
	public int getHolderLayoutId()
	{
		// This overlay shares its holder layout with CollapsedMultiplayerGroupOverlay.
		return R.layout.overlay_multiplayer_group_collapsed;
	}

	@Override
	public void inflateContent(
		@NonNull LayoutInflater inflater,
		@NonNull ViewGroup contentLayout)
	{
		// Inflate the layout
		View v = inflater.inflate(R.layout.status_multiplayer_matchmaking, contentLayout, false);
		// Binding from v only means rootView must be inside status_multiplayer_matchmaking.
		ButterKnife.bind(this, v);

		// The cast holds only because contentLayout, passed as the inflate parent, is a
		// ConstraintLayout.
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) v.getLayoutParams();
		// Anchor to the parent
		layoutParams.bottomToBottom = 0;
		v.setLayoutParams(layoutParams);
		contentLayout.addView(v);

		setVisibleInBackground(true);
	}

	public CollapsedWaitStartOverlay(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public CollapsedWaitStartOverlay(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CollapsedWaitStartOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
