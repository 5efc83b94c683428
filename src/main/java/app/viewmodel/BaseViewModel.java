/*
 * Provides the common base for the view models below. It owns a DestructionContext that holds
 * every subscription a subclass attaches through subscribeWith, subscribeTo or a retry action, and
 * passes onStart, onResume, onPause, onStop and destroy on to it. Its error helpers wrap streams
 * in transformers that send failures to the injected IErrorHandler. Some go through
 * ErrorHandlingUtil with a fallback stream to retry. Others unwrap Result values and choose a
 * severity based on whether any data has arrived yet.
 */
package app.viewmodel;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

import live.hatch.exceptions.InvalidMagicCodeException;
import live.hatch.service.IErrorHandler;

import app.rx.DestructionContext;
import app.result.Result;
import app.presenter.ActivityCallbacks;
import app.presenter.ContentRepository;
import app.presenter.ErrorHandlingUtil;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;

import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;

public class BaseViewModel implements HatchCardsContract {

  public static final String TAG = "BaseViewModel";

  /**
   * Container for all subscriptions attached through this class and its subclasses; each lifecycle
   * method below only forwards to it, so when streams pause, stop or end is decided there.
   */
  public final DestructionContext subscriptions = new DestructionContext();
  /**
   * Set to true by destroy, after the subscriptions have been destroyed; nothing in this class
   * sets it back.
   */
  public boolean destroyed = false;
  public final IErrorHandler errorHandler;
  public final Exception creationTrace;

  public BaseViewModel(final IErrorHandler errorHandler) {
    this.errorHandler = errorHandler;
    creationTrace = null;
  }

  /**
   * Emits RxUtils.NO_VALUE once both a profile fetch and a purchase options item have arrived;
   * each is unwrapped by Result.getOrThrow, so an error result in either becomes an error of the
   * zipped stream. refreshState uses it as its retry trigger.
   */
  public static Observable<?> zipAccountState(ContentRepository contentStore, PurchaseSource billingService) {
    return Observable.zip(contentStore.fetchOwnProfile().compose(Result.getOrThrow()),
        billingService.observePurchaseOptions().compose(Result.getOrThrow()),
        (status, purchaseOptions) -> RxUtils.NO_VALUE);
  }

  /**
   * Passes getDefaultAction as the dismissal callback, so a subclass that overrides
   * getDefaultAction changes what happens after the user dismisses an error from any stream bound
   * here.
   */
  public <T> Observable.Transformer<T, T> bindErrors(Func0<Observable<?>> onEmpty, Object context) {
    return bindErrorsWith(onEmpty, context, getDefaultAction());
  }

  public <T> Observable.Transformer<T, T> bindErrorsWith(Func0<Observable<?>> onEmpty, Object context, Action0 onUserDismissed) {
    return ErrorHandlingUtil.handleErrorsWithFallback(onEmpty, context, onUserDismissed, errorHandler);
  }

  public <T> Single.Transformer<T, T> bindSingleErrors(Func0<Single<T>> onEmpty) {
    return ErrorHandlingUtil.handleErrorsSingle(errorHandler, onEmpty);
  }

  public void reportError(Throwable throwable, Exception context,
                       IErrorHandler.Severity severity, Object tag, Action0 onRecovered, Action0 onDismissed) {
    errorHandler.reportError(throwable, context, severity, tag, onRecovered, onDismissed, true);
  }

  public void reportErrorNoContext(Throwable throwable,
                                            IErrorHandler.Severity severity, Object tag, Action0 onRecovered, Action0 onDismissed) {
    // A fresh placeholder exception fills the context argument, so the handler gets a non-null
    // context even when the caller has none.
    reportError(throwable, new Exception("no context"), severity, tag, onRecovered, onDismissed);
  }

  public <T> Observable.Transformer<Result<T>, T> handleErrors(IErrorHandler.Severity defaultSeverity, Action0 onRecovered) {
    // The runtime class becomes the error tag, so errors are grouped by the concrete subclass, not
    // by BaseViewModel.
    return handleErrorsWith(defaultSeverity, onRecovered, getClass());
  }

  public <T> void subscribeTo(Observable<T> tObservable, Subscriber<? super T> probe) {
    subscriptions.attachObservableSubscriber(tObservable, probe);
  }

  public <T> Observable.Transformer<Result<T>, T> handleErrorsWith(final IErrorHandler.Severity defaultSeverity, Action0 onRecovered, Object tag) {
    // Built once when the transformer is requested, not when an error happens, so its stack trace
    // points at the code that set up the stream.
    Exception e = new Exception("handleErrors API call");
    // One reference per call to handleErrorsWith, shared by every subscription made through the
    // returned transformer.
    final AtomicReference<T> lastValue = new AtomicReference<>();

    // without any value received yet the error blocks the UI, otherwise it falls back to minor severity
    Action1<Throwable> onError = throwable -> {
      IErrorHandler.Severity severity = defaultSeverity;
      // Example: with no data seen yet, even a non-null defaultSeverity becomes UI_BLOCKING; with
      // data seen and defaultSeverity null it becomes MINOR; with data seen and a non-null
      // defaultSeverity that value is used unchanged.
      if (lastValue.get() == null) {
        severity = IErrorHandler.Severity.UI_BLOCKING;
      } else if (severity == null) {
        new StringBuilder("handleErrors - Minor severity, last value: ").append(lastValue.get()).toString();
        severity = IErrorHandler.Severity.MINOR;
      }
      reportError(throwable, e, severity, tag, onRecovered, getDefaultAction());
    };
    return handler -> {
      // Runs before unwrapping, so lastValue is updated before the error callback can read it;
      // results without data leave the earlier value in place.
      Observable<T> unwrapped = handler.doOnNext(result -> {
        if (result.hasDataValue()) {
          lastValue.set(result.getData());
        }
      }).compose(Result.unwrapWithError(onError));
      return unwrapped;
    };
  }

  @Override
  public void onStart() {
    subscriptions.onStart();
  }

  public <T> Observable.Transformer<Result<T>, T> handleErrorsForCall(IErrorHandler.Severity defaultSeverity,
                                                                  Func0<Observable<?>> onEmpty) {
    // A null onEmpty gives a null recovery action. Otherwise, recovery subscribes to a fresh
    // stream from onEmpty through subscriptions and ignores its items, so the retry is torn down
    // along with this view model.
    return handleErrors(defaultSeverity, onEmpty == null ? null : () -> subscriptions.attachObservable(onEmpty.call(), RxUtils.noopAction1()
    ));
  }

  public <T> Observable.Transformer<T, T> bindDefault(Func0<Observable<?>> onEmpty) {
    return bindDefaultErrors(onEmpty);
  }

  @Override
  public void destroy() {
    // The subscriptions are destroyed before the flag is set, so the flag only reads true once
    // that teardown call has returned.
    subscriptions.destroy();
    destroyed = true;
  }

  public <T> Observable.Transformer<T, T> bindTagged(Func0<Observable<?>> onEmpty, Object context) {
    return bindErrors(onEmpty, context);
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();
  }

  @Override
  public void onStop() {
    subscriptions.onStop();
  }

  public void reportInvalidMagicCode() {
    reportErrorNoContext(new InvalidMagicCodeException(),
        IErrorHandler.Severity.UI_BLOCKING, InvalidMagicCodeException.class, null, null);
  }

  public <T> Single.Transformer<T, T> bindSingleDefault(Func0<Single<?>> onEmpty) {
    // Converts the Single fallback to an Observable so it can reuse the Observable error path in
    // bindDefault; a null onEmpty stays null.
    Func0<Observable<?>> callSource = onEmpty == null ? null : () -> onEmpty.call().toObservable();

    return source -> {
      // The round trip goes through toSingle, which signals an error if the wrapped stream
      // completes with no item or emits more than one.
      return source.toObservable()
          .compose(this.<T>bindDefault(callSource))
          .toSingle();
    };
  }

  public <T> void subscribeWith(Observable<T> tObservable, Action1<? super T> action) {
    subscriptions.attachObservable(tObservable, action);
  }

  @Override
  public void onPause() {
    subscriptions.onPause();
  }

  @Override
  public void onResume() {
    subscriptions.onResume();
  }

  public Observable<Boolean> isAvailable(Activity activity, ActivityCallbacks activityProvider) {
    // Maps each emitted purchase result to whether it is non-null; errors and completion from the
    // purchase stream pass through unchanged.
    return activityProvider.purchase(activity)
        .map(x -> x != null);
  }

  public Action0 getDefaultAction() {
    return IErrorHandler.EMPTY_ACTION;
  }

  public <T> Observable.Transformer<T, T> bindDefaultErrors(Func0<Observable<?>> onEmpty) {
    // A new Object is created on each call, so every stream bound here carries its own distinct
    // error context.
    return bindErrors(onEmpty, new Object());
  }

  public Observable<Boolean> refreshState(ContentRepository store, PurchaseSource billingService,
                                   SchedulerProvider schedulerProvider) {
    // Takes the profile, switches to its subscribe status, and unwraps both Results. take(1) makes
    // the caller receive one Boolean followed by completion, delivered on the main scheduler.
    return store.observeOwnProfile()
        .compose(Result.getOrThrow())
        .switchMap(billingService::observeSubscribeStatus)
        .compose(Result.getOrThrow())
        .compose(ErrorHandlingUtil.handleErrors(errorHandler, () -> {
          // On a handled error, the fallback waits for zipAccountState and then builds the whole
          // chain again by calling refreshState recursively.
          return zipAccountState(store, billingService)
              .switchMap(x -> refreshState(store, billingService, schedulerProvider));
        }))
        .take(1)
        .observeOn(schedulerProvider.getMainScheduler());
  }

  /**
   * Empty by default; ProfileSettingsViewModel overrides it and calls super first.
   */
  public void onReady() {
  }

  @Override
  public void saveState(final Bundle outState) {
  }

  @Override
  public void restoreState(final Bundle savedInstanceState) {
  }
}
