/*
 * Represents one installed app as a tappable share icon. create inflates the item layout, builds
 * the target (the base constructor binds iconView and progressView), loads the app icon through
 * the PackageManager, appends the view to the parent and hides progress. A busy share tints the
 * icon grey. shareVideo hands the video, image info and share id to the presenter together with
 * this target's ResolveInfo.
 */
package live.hatch.game.share;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.SharedContentType;

import app.presenter.ImageUploader;
import app.presenter.ShareTargetPresenter;

import rx.Observable;

public class AppShareTarget extends ExternalShareTarget {

    @BindView(R.id.sharing_external_item_app_icon)
    public ImageView iconView;

    public final ResolveInfo resolveInfo;
    public final ShareTargetPresenter sharer;

    public AppShareTarget(View rootView, ResolveInfo resolveInfo, ShareTargetPresenter sharer) {
        super(rootView);
        this.resolveInfo = resolveInfo;
        this.sharer = sharer;
    }

    public static AppShareTarget create(ResolveInfo appResolveInfo,
                                        LayoutInflater inflater,
                                        ViewGroup parent,
                                        ShareTargetPresenter sharer,
                                        PackageManager packageManager) {
        // Inflating with attachToRoot false returns the item view itself, so it can be bound and
        // given its icon before the explicit addView below appends it to the parent.
        View appView = inflater.inflate(R.layout.sharing_external_item_app, parent, false);
        AppShareTarget appShareTarget = new AppShareTarget(appView, appResolveInfo, sharer);
        appShareTarget.setIcon(appResolveInfo.loadIcon(packageManager));
        parent.addView(appView);
        appShareTarget.setProgressVisible(false);
        return appShareTarget;
    }

    @Override
    public void applyBusyState(boolean busy) {
        if (busy) {
            // While busy the icon is tinted with the disabled color; the else branch removes the
            // tint and restores the app's own colors.
            iconView.setColorFilter(ContextCompat.getColor(iconView.getContext(),
                    R.color.disabled_icon_color));
        } else {
            iconView.clearColorFilter();
        }
    }

    @Override
    public Observable<?> shareVideo(Uri videoUri, ImageUploader.ImageInfo imageInfo, String
            shareId) {
        // The share is marked as VIDEO and sent to the app described by this target's resolveInfo.
        return sharer.shareToTarget(resolveInfo, videoUri, imageInfo,
                SharedContentType.VIDEO, shareId);
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }
}
