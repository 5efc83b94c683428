/*
 * Holds the header row of the sign-in list: ButterKnife binds its single TextView at construction,
 * and bindHeader sets the header text.
 */
package live.hatch.view.signin;

import live.hatch.R;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SignInHeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.popup_sign_in_header_text) public TextView headerView;

    public SignInHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindHeader(CharSequence text) {
        headerView.setText(text);
    }
}
