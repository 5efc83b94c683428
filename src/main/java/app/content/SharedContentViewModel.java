/*
 * Builds a game-list screen whose rows come from the shared-content service, looked up by one
 * content id. The constructor hands the superclass that service's fetch for the id, with each
 * result's data wrapped by PartialList2.ofList. getSharedContent runs a separate fetch of the same
 * id, and reload also checks the content's status alongside the superclass reload.
 */
package app.content;

import java.util.List;

import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import app.hatch.model.Post;
import app.paging.PartialList2;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.result.Result;
import app.util.RxUtils;
import app.viewmodel.GameListViewModel;

import rx.Observable;

public class SharedContentViewModel extends GameListViewModel {

  public final ISharedContentService contentService;
  public final String contentId;

  public SharedContentViewModel(
      IErrorHandler errorHandler,
      ISharedContentService contentService,
      EventLogger analytics,
      ShellNavigator navService,
      IUserDataService userService,
      SchedulerProvider schedulers,
      String contentId
  ) {
    // The source stream is built from the constructor arguments, because super must be called
    // before this.contentService can be assigned; a null is passed in the second slot.
    super(errorHandler,null, analytics, navService, userService, schedulers, contentService.fetchContentList(contentId).compose(Result.mapData(PartialList2::ofList)));
    this.contentService = contentService;
    this.contentId = contentId;
  }

  /**
   * A fresh fetch is made on each call; errors go through handleErrors with refresh() as the retry
   * action, and results arrive on the main scheduler.
   */
  public Observable<List<Post>> getSharedContent() {
    return contentService
        .fetchContentList(contentId)
        .compose(handleErrors(null, () -> refresh()))
        .observeOn(schedulers.getMainScheduler());
  }

  @Override
  public Observable<?> reload() {
    // zip pairs one emission of each stream, so a value appears only once both the superclass
    // reload and the status check have emitted; either value is then replaced by NO_VALUE.
    return Observable.zip(
        super.reload(),
        contentService.checkContentStatus(contentId),
        (ignored, next) -> RxUtils.NO_VALUE
    );
  }
}
