/*
 * A view model holding only the error handler given to its base class.
 */
package app.welcome;

import live.hatch.service.IErrorHandler;

import app.viewmodel.BaseViewModel;

public class ClientCopyController extends BaseViewModel {
    public ClientCopyController(IErrorHandler errorHandler) {
        super(errorHandler);
    }
}
