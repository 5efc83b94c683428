/*
 * Combines image uploading and share-target presenting with a lookup of share targets as
 * ResolveInfo lists by id.
 */
package app.presenter;

import android.content.pm.ResolveInfo;

import java.util.List;

import rx.Observable;

public interface ShareApi extends ImageUploader, ShareTargetPresenter {

    Observable<List<ResolveInfo>> getShareTargets(int id);
}
