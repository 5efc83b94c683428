/*
 * Header row for a category of conversation inputs, showing its name and status. The current name
 * is shown at once. If the holder offers a name stream, each emitted name updates the text and is
 * written back to the holder. The stream subscription lives in a SerialSubscription, so rebinding
 * the row or destroying it ends the previous stream.
 */
package live.hatch.view.people;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import app.core.data.user.ConversationInputHolder;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class PeopleCategoryHeaderViewHolder extends PagedViewHolder {
    @BindView(R.id.people_category_header_status_text)
    public TextView statusTextView;
    @BindView(R.id.people_category_header_text)
    public TextView nameView;

    public final SerialSubscription nameSubscription = new SerialSubscription();

    public PeopleCategoryHeaderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bindCategory(ConversationInputHolder<?> holder) {
        nameView.setText(holder.getName());
        Observable<String> nameStream =holder.getNameStream();
        if (nameStream == null) {
            // An empty subscription drops any stream left from the row's previous category, so its
            // names cannot overwrite this one.
            nameSubscription.set(Subscriptions.empty());
        } else {
            nameSubscription.set(presenter.subscribeObservableAction(nameStream, name -> {
                nameView.setText(name);
                // Storing the name in the holder means a later rebind starts from the latest name,
                // not the original one.
                holder.setName(name);
            }));
        }
        statusTextView.setText(holder.getStatus());
    }

    @Override
    public void destroy() {
        // Ends the name stream before the base class tears down.
        nameSubscription.set(Subscriptions.empty());
        super.destroy();
    }
}
