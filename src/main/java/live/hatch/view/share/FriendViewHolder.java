/*
 * Binds one friend profile into a list row: the nick as text, the profile image loaded by Picasso
 * or a default person icon, and a row click that passes the bound profile to the listener.
 */
package live.hatch.view.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.linking.token.UserProfile;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

import live.hatch.R;

import rx.functions.Action1;

public class FriendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.hatch_share_friend_image)
    public ImageView imageView;

    @BindView(R.id.hatch_share_friend_name)
    public TextView nameView;

    public final Action1<UserProfile> clickListener;

    public FriendViewHolder(View itemView, Action1<UserProfile> clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        ButterKnife.bind(this, itemView);
    }

    public void bind(UserProfile profile) {
        // Set again on every bind, so a recycled row reports the profile it now shows.
        itemView.setOnClickListener(v -> clickListener.call(profile));
        // A missing image object or a missing URL both fall back to the bundled icon.
        if (profile.getImage() == null || profile.getImage().getUrl() == null) {
            imageView.setImageResource(R.drawable.ic_person_white_24dp);
        } else {
            final RequestCreator request = Picasso.get().load(profile.getImage().getUrl());
            // fit resizes the image to the ImageView's measured size, and centerCrop crops any
            // overflow so the image fills the view.
            request.fit();
            request.centerCrop();
            request.into(imageView, null);
        }
        nameView.setText(profile.getNick());
    }
}
