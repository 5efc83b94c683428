/*
 * Adapts Picasso's success and error callbacks into an Rx stream. Each outcome is pushed as a
 * Result into a BehaviorSubject, and observeResult passes only the first one through
 * Result.getOrThrow.
 */
package app.drawable;

import com.squareup.picasso.Callback;

import live.hatch.exceptions.ImageLoadingException;

import app.result.Result;

import app.util.RxUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class LoadResultSource implements Callback {
  public final BehaviorSubject<Result<Object>> results = BehaviorSubject.create();

  public Observable<?> observeResult() {
    // take(1) keeps only the first outcome, and the BehaviorSubject replays it to subscribers that
    // arrive later.
    return results.take(1).compose(Result.getOrThrow());
  }

  @Override
  public void onError(Exception e) {
    // The incoming exception is not carried over; subscribers see a new ImageLoadingException.
    results.onNext(new Result<>(new ImageLoadingException(), true));
  }

  @Override
  public void onSuccess() {
    results.onNext(new Result<>(RxUtils.NO_VALUE, true));
  }
}
