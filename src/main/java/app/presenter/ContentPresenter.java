/*
 * Presenter contract that streams a Result-wrapped Country list and loads content for an
 * environment. It also tests whether a Uri is content, and opens, deletes, clears or shares
 * content, with each action returned as an Observable.
 */
package app.presenter;

import android.net.Uri;

import java.util.List;

import app.result.Result;
import app.model.Country;

import rx.Observable;

public interface ContentPresenter {

    Observable<Result<List<Country>>> observeContent();

    Observable<?> loadContent(String environment);

    boolean isContentUri(Uri contentUri);

    Observable<?> openContent(String messageId);

    Observable<?> deleteContent(String messageId);

    Observable<?> clearContent();

    Observable<?> shareContent(String contentId);
}
