/*
 * Holds only the error handler passed to BaseViewModel and adds no behavior.
 */
package app.welcome;

import live.hatch.service.IErrorHandler;

import app.viewmodel.BaseViewModel;

public class FirstRunController extends BaseViewModel {
    public FirstRunController(IErrorHandler errorHandler) {
        super(errorHandler);
    }
}
