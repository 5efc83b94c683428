/*
 * Exposes paged user-related lists (relationship profiles, theme hashtags, featured items) and
 * single profiles to the UI. Each paged source from a collaborator goes through wrapLoad, which
 * starts a first page fetch and builds an error-handled stream that delivers on the main
 * scheduler. The stream and its source are returned together, so callers can both observe the data
 * and keep working with the paged list. getItemList and getUserDataStream reduce such a stream to
 * the first value of each emitted list.
 */
package app.content;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.links.model.Hashtag;
import app.linking.token.UserProfile;
import app.catalog.model.ReferencedItem;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.presenter.ItemCatalog;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ThemeLoader;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class UserDataViewModel extends BaseViewModel {

  /**
   * Holds a paged source together with the observable built from it, so the caller can watch
   * updates while keeping access to the list that produces them.
   */
  public static class LoadResult<T> {

    public final PartialList<T> source;
    public final Observable<PartialList2<T>> stream;

    public LoadResult(PartialList<T> source, Observable<PartialList2<T>> stream) {
      this.source = source;
      this.stream = stream;
    }

    public Observable<PartialList2<T>> getStream() {
      return stream;
    }

    public PartialList<T> getSource() {
      return source;
    }
  }

  public final RelationshipPresenter dataStore;
  public final IUserDataService userService;
  public final ThemeLoader listService;
  public final ItemCatalog itemService;
  public final SchedulerProvider schedulers;

  /**
   * Size of the first range prefetched for every list loaded here; with 5, wrapLoad asks for the
   * range starting at 0 of size 5.
   */
  public static final int PAGE_SIZE = 5;

  public UserDataViewModel(
      IErrorHandler errorHandler,
      RelationshipPresenter dataStore,
      IUserDataService userService,
      ThemeLoader listService,
      ItemCatalog itemService,
      SchedulerProvider schedulers) {
    super(errorHandler);
    this.dataStore = dataStore;
    this.userService = userService;
    this.listService = listService;
    this.itemService = itemService;
    this.schedulers = schedulers;
  }

  /**
   * The prefetch request is made before the stream is built and subscribed, so loading of the
   * first page begins as soon as a load method is called. Errors go through handleErrors with no
   * severity and no retry.
   */
  private <T> LoadResult<T> wrapLoad(PartialList<T> source) {
    source.prefetchRange(0, PAGE_SIZE);
    Observable<PartialList2<T>> stream =
        source.get().compose(handleErrors(null, null)).observeOn(schedulers.getMainScheduler());
    return new LoadResult<>(source, stream);
  }

  /**
   * Observes the profile directly from the user service, with no paging involved.
   */
  public Observable<UserProfile> getUserData(String userId) {
    return userService.observeProfile(userId).compose(handleErrors(null, null)).observeOn(schedulers.getMainScheduler());
  }

  public LoadResult<UserProfile> loadUserData(String userId) {
    // Passes true as the second argument of observeRelationship.
    return wrapLoad(dataStore.observeRelationship(userId, true));
  }

  public LoadResult<Hashtag> loadItems(String userId) {
    return wrapLoad(listService.loadThemeData(userId));
  }

  /**
   * Each call creates a new LoadResult, so every call prefetches the first page again and
   * subscribes to its own stream.
   */
  public Observable<ReferencedItem> getItemList(String itemId) {
    return loadCached(itemId)
        .getStream()
        .map(PartialList2::firstValue);
  }

  public LoadResult<ReferencedItem> loadCached(String itemId) {
    return wrapLoad(itemService.getFeaturedItems(itemId));
  }

  /**
   * Reuses the paged relationship load and maps each emitted list to its first value.
   */
  public Observable<UserProfile> getUserDataStream(String userId) {
    return loadUserData(userId)
        .getStream()
        .map(PartialList2::firstValue);
  }

}
