/*
 * Stores the dismiss callback given at construction and returns that same callback as the model's
 * default action.
 */
package app.viewmodel;

import live.hatch.service.IErrorHandler;

import rx.functions.Action0;

public abstract class DismissActionViewModel extends BaseViewModel {

  public final Action0 dismissAction;

  public DismissActionViewModel(IErrorHandler errorHandler, Action0 dismissAction) {
    super(errorHandler);
    this.dismissAction = dismissAction;
  }
  
  @Override
  public Action0 getDefaultAction() {
    return dismissAction;
  }
}
