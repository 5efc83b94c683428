/*
 * Sharing contract: reports whether sharing is available, lists ResolveInfo targets for an int
 * type, and shares a Competition or ItemDetails together with a UserProfile. It can also share a
 * Uri with its ImageUploader.ImageInfo and SharedContentType, either through a chosen ResolveInfo
 * or without one.
 */
package app.presenter;

import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import live.hatch.data.SharedContentType;
import live.hatch.data.item.ItemDetails;

import app.competition.data.Competition;
import app.linking.token.UserProfile;

import rx.Observable;

public interface ShareTargetPresenter {
    boolean isShareAvailable();

    /**
     * Three positional Strings follow the ResolveInfo, so swapped arguments still compile.
     */
    void launchShareTarget(ResolveInfo resolveInfo, String first, String second, String third);

    Observable<List<ResolveInfo>> observeShareTargets(int type);

    void shareContent(Competition competition, UserProfile userProfile, String source);

    void shareItem(ItemDetails itemDetails, UserProfile userProfile, String source);

    Observable<?> shareToTarget(ResolveInfo resolveInfo, Uri uri, ImageUploader.ImageInfo imageInfo, SharedContentType sharedContentType, String source);

    Observable<?> shareUri(Uri uri, ImageUploader.ImageInfo imageInfo, SharedContentType sharedContentType, String source);
}
