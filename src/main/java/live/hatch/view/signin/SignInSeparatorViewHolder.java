/*
 * Holds a separator row of the sign-in list; its one TextView is bound at construction, and
 * bindHeader sets the separator's text.
 */
package live.hatch.view.signin;

import live.hatch.R;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SignInSeparatorViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.popup_sign_in_separator_text) public TextView headerView;

    public SignInSeparatorViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindHeader(CharSequence text) {
        headerView.setText(text);
    }
}
