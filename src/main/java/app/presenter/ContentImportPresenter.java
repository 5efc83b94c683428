/*
 * Import contract keyed by String ids and Uris. canImport gives a synchronous boolean for a Uri,
 * while importFromUri and setImportEnabled are void. Their effects can be seen only through the
 * observe methods, which return booleans, a wildcard progress stream, or Result-wrapped
 * ItemDetails and Competition values.
 */
package app.presenter;

import android.net.Uri;

import live.hatch.data.item.ItemDetails;

import app.competition.data.Competition;
import app.result.Result;

import rx.Observable;
import app.rx.ResumableComponent;

public interface ContentImportPresenter extends ResumableComponent {
    void importFromUri(Uri uri, String id);

    void setImportEnabled(String id, boolean enabled);

    Observable<Boolean> observeImportAllowed(boolean flag);

    Observable<Result<ItemDetails>> observeImportItem(String id);

    Observable<?> observeImportProgress(Uri uri);

    Observable<Boolean> observeImportVisible(boolean flag);

    boolean canImport(Uri uri, boolean flag);

    Observable<Result<Competition>> observeImports(String id);

    Observable<Result<Competition>> observeImportSource(String id);

    Observable<Result<ItemDetails>> observeImportedItem(String id);
}
