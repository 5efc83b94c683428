/*
 * Paged list row holding one text view that ButterKnife binds in the constructor; setText writes
 * into it.
 */
package live.hatch.view;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import q.a.v3.paging.PagedViewHolder;

import live.hatch.R;

public class EmptyCategoryViewHolder extends PagedViewHolder {

	public @BindView(R.id.category_empty_text)
	TextView textView;

	public EmptyCategoryViewHolder(View itemView) {
		super(itemView);
		// Binding must run before setText, which dereferences textView.
		ButterKnife.bind(this, itemView);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}
}
