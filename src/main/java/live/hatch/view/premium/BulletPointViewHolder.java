/*
 * Shows one feature line of a premium list as HTML text, with an optional leading icon chosen by
 * the item's bullet type.
 */
package live.hatch.view.premium;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.data.configurablecontent.BulletPointType;

import app.core.model.purchase.FeatureItem;
import app.util.TextUtils2;

public class BulletPointViewHolder extends RecyclerView.ViewHolder {
	@BindView(R.id.bullet_point_text)
	public TextView textView;

	public BulletPointViewHolder(LayoutInflater inflater, ViewGroup parent) {
		super(inflater.inflate(R.layout.bullet_point, parent, false));
		ButterKnife.bind(this, itemView);
	}

	public void bind(FeatureItem item) {
		textView.setText(TextUtils2.toHtml(item.getText()));
        int imageResId;
        BulletPointType type = item.getBulletPointType();
        // A null type and any type other than CHECK or PLUS both map to 0, which means no icon.
        if (type != null) {
            switch (type) {
                case CHECK:
                    imageResId = R.drawable.ic_check_bullet_20dp;
                    break;
                case PLUS:
                    imageResId = R.drawable.ic_plus_20dp;
                    break;
                default:
                    imageResId = 0;
                    break;
            }
        } else {
            imageResId = 0;
        }
        // Both branches set the drawable and the gravity, so a recycled holder never keeps the
        // icon or alignment of its previous item. With an icon the text aligns to the start;
        // without one it is centred.
        if (imageResId != 0) {
            Drawable drawable = itemView.getResources().getDrawable(imageResId, null);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            textView.setGravity(Gravity.START);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setGravity(Gravity.CENTER);
        }
	}
}
