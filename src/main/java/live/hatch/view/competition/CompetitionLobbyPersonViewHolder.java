/*
 * Renders one lobby slot for either a participant or an empty seat. bind returns early when an
 * equal profile is already shown. Otherwise it records the profile and loads its image with a
 * placeholder. It then sets status and name: a null person gives a waiting seat with an inactive
 * status, and a non-null one gives the ready status, activated, with the nickname. The odd flag
 * picks between two layouts when the holder is built.
 */
package live.hatch.view.competition;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import java.util.Objects;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.model.FileReference;
import app.linking.token.UserProfile;
import app.ui.recycler.LifecycleViewHolder;

import rx.subscriptions.SerialSubscription;

public class CompetitionLobbyPersonViewHolder extends LifecycleViewHolder
{
	public final SerialSubscription imageSubscription = new SerialSubscription();
	/**
	 * Needed alongside person: without it, a first bind with null would equal the initial null
	 * person and return before anything is drawn.
	 */
	public boolean bound = false;
	public UserProfile person = null;

	@BindView(R.id.competition_lobby_person_image)
	public ImageView imageView;
	@BindView(R.id.competition_lobby_person_status)
	public TextView statusView;
	@BindView(R.id.competition_lobby_person_name)
	public TextView nameView;

	public CompetitionLobbyPersonViewHolder(LayoutInflater inflater, ViewGroup parent, boolean odd)
	{
		super(inflater.inflate(getLayoutRes(odd), parent, false));
		ButterKnife.bind(this, this.itemView);
	}

	public void bind(UserProfile person)
	{
		// Objects.equals treats two nulls as equal, so repeated binds of an empty seat are skipped
		// as well.
		if (bound && Objects.equals(this.person, person))
			return;

		bound = true;
		this.person = person;

		final FileReference image = person == null ? null : person.getImage();
		MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader()
				.loadSourceSized(imageView, image, IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_profile_placeholder_40dp),
				imageSubscription);

		if (person == null)
		{
			statusView.setText(R.string.competition_lobby_person_no_status);
			statusView.setActivated(false);
			nameView.setText(R.string.competition_lobby_person_waiting);
		}
		else
		{
			statusView.setText(R.string.competition_lobby_person_status_ready);
			statusView.setActivated(true);
			nameView.setText(person.getNick());
		}
	}

	public static int getLayoutRes(boolean odd)
	{
		return odd ? R.layout.competition_lobby_person_odd : R.layout.competition_lobby_person;
	}
}
