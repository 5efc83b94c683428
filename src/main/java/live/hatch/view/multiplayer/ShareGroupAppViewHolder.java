/*
 * Shows one shareable app in a RecyclerView row as a label with its icon above it. A tap on the
 * row reports that app's ResolveInfo to the callback. The icon size is read once per holder in the
 * constructor and reused on every bind.
 */
package live.hatch.view.multiplayer;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import rx.functions.Action1;

public class ShareGroupAppViewHolder extends RecyclerView.ViewHolder {


	@BindView(R.id.group_share_External_app_icon)
	public TextView iconView;


	public final Action1<ResolveInfo> onAppClick;
	public final int iconSize;


	public ShareGroupAppViewHolder(LayoutInflater inflater, ViewGroup container, Action1<ResolveInfo> onAppClick) {
		super(inflater.inflate(R.layout.group_share_external_app, container, false));

		this.onAppClick = onAppClick;

		ButterKnife.bind(this, itemView);

		Resources res = itemView.getResources();
		iconSize = res.getDimensionPixelSize(R.dimen.group_share_app_width);
	}


	public void bindApp(ResolveInfo appInfo) {
		// The listener is replaced on each bind, so a recycled row reports the app it currently
		// shows.
		itemView.setOnClickListener(v -> onAppClick.call(appInfo));

		PackageManager pacman = itemView.getContext().getPackageManager();

		Drawable icon = appInfo.loadIcon(pacman);
		// setCompoundDrawables draws at the drawable's own bounds, so the bounds are set to an
		// iconSize square first. mutate keeps that change off other drawables that share the same
		// state. A null icon leaves the top slot empty.
		if (icon != null) {
			icon = icon.mutate();
			icon.setBounds(0, 0, iconSize, iconSize);
		}

		iconView.setCompoundDrawables(null, icon, null, null);

		iconView.setText(appInfo.loadLabel(pacman));
	}

}
