/*
 * A list view model subclass that adds nothing of its own: it forwards its dependencies to
 * BaseListViewModel, along with a category stream and a removal action, both built for the same
 * selectedKey.
 */
package app.viewmodel;

import android.content.Context;

import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;

public class SharedContentViewModelFactory extends BaseListViewModel {

    public SharedContentViewModelFactory(
            Context context,
            IErrorHandler errorHandler,
            ISharedContentService sharedContentService,
            IUserDataService userDataService,
            DialogPresenter dialogPresenter,
            ContentPresenter actionPresenter,
            ShellNavigator navigator,
            FeatureKeys featureKeys,
            SchedulerProvider schedulers,
            final String selectedKey
    ) {
        // fetchCategories is called during construction, while removeContent sits inside a lambda
        // and runs only when the base class invokes it.
        super(
                context, errorHandler, userDataService, dialogPresenter, actionPresenter,
                navigator, featureKeys, schedulers,
                sharedContentService.fetchCategories(selectedKey),
                () -> sharedContentService.removeContent(selectedKey)
        );
    }
}
