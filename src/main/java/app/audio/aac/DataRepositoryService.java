/*
 * Keeps one canonical copy of each Mergeable record per id and publishes later versions as Rx
 * streams. mergeRecord and buildUpdateTree merge an incoming record into the cached copy and walk
 * the getter/setter pairs in registrations, so nested records (a list's posts, a post's author and
 * item) are replaced by their cached versions too. Each cached id has a BehaviorSubject in
 * subjects. observeRecord pushes changed values into it, and flattenResult joins a record's stream
 * with its children's so a child change re-emits the parent. The cache, subjects and registrations
 * maps are used under lock; clear, run on sign-in, empties cache and subjects but keeps
 * registrations.
 */
package app.audio.aac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.catalog.model.ReferencedItem;
import app.hatch.model.GivenLikes;
import app.hatch.model.HatchList;
import app.hatch.model.Post;
import app.linking.token.LocalConnectedProfile;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.model.Mergeable;
import app.presenter.EntityStore;
import app.presenter.SchedulerProvider;
import app.rx.AppConstants;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import live.hatch.base.DataUpdateResult;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class DataRepositoryService implements EntityStore {
	public static final String TAG = "DataRepositoryService";
	/**
	 * Number of cache writes between calls to resetPending; see countDownFlush.
	 */
	public static final int FLUSH_INTERVAL = 100;

	public final SchedulerProvider schedulers;

	/**
	 * Keyed by exact runtime class. mergeRecord throws for a class with no entry, so every type
	 * reachable as a child must be registered in the constructor.
	 */
	public final Map<Class<?>, Registration<?>> registrations = new HashMap<>(10);
	/**
	 * Keyed by id alone, so records of different types that share an id share one slot.
	 */
	public final Map<String, Object> cache = new HashMap<>(50);
	/**
	 * One BehaviorSubject per cached id, holding its latest value for new subscribers.
	 */
	public final Map<String, Subject<?,?>> subjects = new HashMap<>(50);
	/**
	 * Counts down from FLUSH_INTERVAL on each cache write.
	 */
	public int pendingCount = FLUSH_INTERVAL;
	public final Object lock = new Object();

	public DataRepositoryService(AuthController authController, SchedulerProvider schedulers) {
		this.schedulers = schedulers;

		registerType(UserProfile.class);
		registerType(LocalConnectedProfile.class);
		registerType(OwnProfile.class);
		// Cached records and streams belong to one signed-in session, so each sign-in wipes them.
		authController.runOnSignIn(this::clear);

		// Post is reached through HatchList, and UserProfile and ReferencedItem through Post; each
		// has a registration here, because mergeRecord throws for an unregistered class.
		registerListMapping(HatchList.class, new androidx.core.util.Pair<>((Func1<HatchList, List<Post>>) HatchList::getHatches, (Action2<HatchList, List<Post>>) HatchList::setHatches));
		registerMapping(Post.class, new androidx.core.util.Pair<>((Func1<Post, UserProfile>) Post::getCreatedBy, (Action2<Post, UserProfile>) Post::setCreatedBy));
		registerMapping(Post.class, new androidx.core.util.Pair<>((Func1<Post, ReferencedItem>) Post::getItem, (Action2<Post, ReferencedItem>) Post::setItem));
		registerType(ReferencedItem.class);
		registerType(GivenLikes.class);
	}

	/**
	 * Returns a stream for one record id: first the subject's value at subscribe time, then every
	 * later value pushed into the subject, delivered on scheduler. With updating true, a changed
	 * record is first pushed to existing subscribers. With updating false nothing is pushed, and
	 * each emission is merged into record. The subject's own replay is skipped because startWith
	 * already supplies the current value, read under the lock when the subscriber arrives.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Mergeable<? super T>> Observable<T> observeRecord(T record, boolean updating, Scheduler scheduler) {
		synchronized (lock) {
			String recordId = record.getId();
			BehaviorSubject<T> subject = (BehaviorSubject<T>)subjects.get(recordId);
			if(subject == null) {
				subject = BehaviorSubject.create(record);
				subjects.put(recordId, subject);
				String message = "Initial data stream created for: " + record;
			} else if(updating && (subject.getValue() == null || !subject.getValue().equals(record))) {
				String message = "New value produced for: " + record;
				subject.onNext(record);
			} else {
				String message = "Skipping production of identical value or not updating: " + subject.getValue();
			}

			BehaviorSubject<T> o = subject;
			return subject
					.skip(1) // first value is duplicate of original
					.observeOn(scheduler)
					.map(t -> record.getId() == null ? null : t)
					.startWith(Observable.defer(() -> {
						synchronized (lock) {
							return Observable.just(o.getValue());
						}
					}))
					.compose(updating ? s -> s : s -> s.map(t -> mergeRecords(record, t, null)));
		}
	}

	/**
	 * Stores the record if its ID is not cached yet.
	 * @return the cached record if it differs from the given one, otherwise null
	 */
	private <T extends Mergeable<? super T>> T putIfAbsent(T record) {
		String id = record.getId();
		if(id == null)
			return null;
		// A null result means the record was newly stored or equals the cached one; either way
		// there is nothing to merge.
		boolean sameValue = true;
		synchronized (lock) {
			@SuppressWarnings("unchecked") T alreadyResult = (T) cache.get(id);
			if(alreadyResult == null) {
				cache.put(id, record);
				countDownFlush();
				// force initial, unmerged stream creation
				observeRecord(record, true, schedulers.getIoScheduler());
			} else {
				// A differing cached record is returned so mergeRecord reads children from it.
				sameValue = alreadyResult.equals(record);
				record = alreadyResult;
			}
			return sameValue ? null : record;
		}
	}

	/**
	 * update true gives a live stream via load; false gives a single value refreshed through the
	 * cache.
	 */
	private <T extends Mergeable<? super T>> Observable<T> getValueObservable(T value, boolean update) {
		if(value == null)
			return Observable.just(null);
		else if(update)
			return load(value);
		else
			return Observable.just(refresh(value));
	}

	/**
	 * Convert tree structure to Observable.
	 */
	public static <T extends Mergeable<? super T>> Observable<T> flattenResult(Result<T> tree) {
		// children is null when no child stream was built.
		List<Observable<T>> treeList = tree.children;
		if(treeList == null)
			return tree.observable;
		else {
			// Adds to the Result's own list, so a Result should be flattened only once.
			treeList.add(tree.observable);
			// distinctUntilChanged uses equals to drop a value equal to the one just emitted,
			// whichever source it came from.
			return Observable.merge(treeList).distinctUntilChanged();
		}
	}

	/**
	 * Creates the Registration on first use and runs handle inside the lock, so handler lists
	 * change only while locked.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Mergeable<? super T>> void register(Class<T> type, Action1<Registration<T>> handle) {
		synchronized (lock) {
			Registration<T> registration = (Registration<T>) registrations.get(type);
			if (registration == null) {
				registration = new Registration<>(type, new ArrayList<>(1), new ArrayList<>(1));
				registrations.put(type, registration);
			}
			handle.call(registration);
		}
	}

	/**
	 * Callers hold lock. Example: pendingCount starts at 100; the hundredth write brings it to 0,
	 * which resets it to 100 and calls resetPending.
	 */
	private void countDownFlush() {
		pendingCount--;
		if(pendingCount <= 0) {
			pendingCount = FLUSH_INTERVAL;
			resetPending();
		}
	}

	private void resetPending() {
	}

	/**
	 * Uses updating true on the IO scheduler, so a changed value is pushed to existing subscribers
	 * of its id.
	 */
	private <T extends Mergeable<? super T>> Result<T> buildResult(T item) {
		return buildUpdateTree(item, true, schedulers.getIoScheduler());
	}

	/**
	 * Caller must hold lock, since cache and subjects are used unguarded here. Merges item over
	 * any cached copy, caches it and gets its stream, then recurses into each registered child.
	 * The merged child is written back through the setter, and every later child emission becomes
	 * a store of the parent, so observers of the parent see child changes. Returns the merged
	 * item, its stream, and the child streams (null if none).
	 */
	@SuppressWarnings("unchecked")
	private <T extends Mergeable<? super T>> Result<T> buildUpdateTree(
			T item, boolean updating, Scheduler scheduler) {
		List<Observable<T>> childrenObs = null;
		String itemId = item.getId();
		Observable<T> itemObs;
		if(itemId != null) {
			T oldItem = (T)cache.get(itemId);
			if(oldItem != null) {
				// When the classes match, mergeRecords copies the new record and merges the old
				// one into it.
				item = mergeRecords(oldItem, item, null);
				String message = "on updated after merge: " + item;
			}
			cache.put(itemId, item);
			itemObs = observeRecord(item, updating, scheduler);
			countDownFlush();
		} else {
			itemObs = Observable.just(item);
			String message = "no ID for: " + item;
		}

		// Looked up after the merge, so the merged value's class picks the handlers.
		Registration registration = registrations.get(item.getClass());
		if(registration != null) {
			for (androidx.core.util.Pair<Func1<T, ?>, Action2<T, ?>> handle : (List<androidx.core.util.Pair<Func1<T, ?>, Action2<T, ?>>>) registration.getSingleHandlers()) {
				Object child = handle.first.call(item);
				if (child == null)
					continue;
				// item is reassigned above, so the lambda needs this final alias.
				final T copy = item;
				Result childrenTree = buildUpdateTree((Mergeable) child, updating, scheduler);
				// Replaces the child field with the merged canonical child.
				if (childrenTree.value != null)
					((Action2) handle.second).call(item, childrenTree.value);
				Observable<Object> childObs =
						flattenResult(childrenTree)
								.skip(1) // Skip first value of child because it's the same as the original
								.map(childItem -> {
									String message = "child: " + childItem + " updated for: " + copy;
									return store(copy);
								});
				if (childrenObs == null)
					childrenObs = new ArrayList<>(1);
				childrenObs.add((Observable)childObs);
			}
			for (androidx.core.util.Pair<Func1<T, List<?>>, Action2<T, List<?>>> handle : (List<androidx.core.util.Pair<Func1<T, List<?>>, Action2<T, List<?>>>>)registration.getListHandlers()) {
				List<?> children = handle.first.call(item);
				if (children == null)
					continue;
				// Collects the merged children in order; the setter after the loop writes them
				// back as a new list.
				ArrayList<Object> childItems = new ArrayList<>(children.size());
				for(Mergeable childItem : (List<Mergeable>)children) {
					final T copy = item;
					Result<Mergeable> childrenTree = buildUpdateTree(childItem, updating, scheduler);
					Observable<Object> childObs =
							flattenResult(childrenTree)
									.skip(1) // Skip first value of child because it's the same as the original
									.map(childItem1 -> {
										String message = "list item child: " + childItem1 + " updated for: " + copy;
										return (Object) store(copy);
									});
					childItems.add(childrenTree.value);
					if (childrenObs == null)
						childrenObs = new ArrayList<>(1);
					childrenObs.add((Observable)childObs);
				}
				handle.second.call(item, childItems);
			}
		}
		return new Result<>(item, itemObs, childrenObs);
	}

	private <T extends Mergeable<? super T>> Observable<T> getUpdateObservable(
			T item, boolean updating, Scheduler scheduler) {
		// The whole tree is built and cached under the lock; only delivery happens later.
		synchronized (lock) {
			if (item == null)
				return Observable.just(null);
			else {
				String message = "getUpdateObservable: " + item + ", " + updating;
				// Any emission that is not an instance of item's class is merged into item, so
				// subscribers get item's class back.
				return flattenResult(buildUpdateTree(item, updating, scheduler))
						.map(t ->
								item.getClass().isInstance(t)
										? t
										: mergeRecords(item, t, null));
			}

		}
	}

	/**
	 * Merge a new object into an old object
	 * @param oldValue the original
	 * @param updateValue the updated object
	 * @param dirtyHandler callback for handling updates
	 * @return the result
	 */
	@SuppressWarnings("unchecked")
	private <T extends Mergeable<? super T>> T mergeRecords(
			Mergeable<? super T> oldValue,
			T updateValue,
			Action1<T> dirtyHandler) {
		DataUpdateResult result;
		boolean debug = AppConstants.isDebug();
		boolean subclassChange = false;
		if(debug) {
			if(oldValue instanceof UserProfile && !(oldValue instanceof OwnProfile) &&
					updateValue instanceof OwnProfile) {
				subclassChange = true;
				String message = "SubclassChange upgrade: " + oldValue + " to " + updateValue;
			}
			if(oldValue instanceof OwnProfile && updateValue instanceof UserProfile &&
					!(updateValue instanceof OwnProfile)) {
				subclassChange = true;
				String message = "SubclassChange downgrade: " + oldValue + " to " + updateValue;
			}
		}

		T returnedValue;
		// If the update is not of the old value's class (say an OwnProfile is cached and a plain
		// UserProfile arrives), the old value is copied and the update merged into it, which keeps
		// the old class; REPLACE_ORIGINAL from that merge throws. Otherwise the update is copied
		// and the old value merged in with the flag true.
		if (!oldValue.getClass().isInstance(updateValue)) {
			//noinspection unchecked
			returnedValue = (T)oldValue.copy();
			result = returnedValue.merge(updateValue, false);
			if(result == DataUpdateResult.REPLACE_ORIGINAL)
				throw new RuntimeException("subclass update not possible with REPLACE_ORIGINAL");
		} else {
			returnedValue = (T) updateValue.copy();
			result = returnedValue.merge((T) oldValue, true);
		}
		if(debug && subclassChange) {
			String message = "SubclassChange results: " + returnedValue;
		}
		// dirtyHandler runs only for SOME_DATA_REMAINS and only when one is given.
		if(result == DataUpdateResult.SOME_DATA_REMAINS && dirtyHandler != null)
			dirtyHandler.call(returnedValue);
		return returnedValue;
	}

	/**
	 * Returns null when no item changed. Otherwise returns a new list in which each changed item
	 * is replaced by its merged version. Example: in [a, b], where only b differs from its cached
	 * copy, the result is [a, b'].
	 */
	public <T extends Mergeable<T>> List<T> mergeList(List<T> items) {
		ArrayList<T> result = new ArrayList<>(items.size());
		boolean sameValue = true;
		for(T value : items) {
			T mergedValue = mergeRecord(value);
			if(mergedValue == null) {
				result.add(value);
			} else {
				sameValue = false;
				result.add(mergedValue);
			}
		}
		return sameValue ? null : result;
	}

	/**
	 * @return the updated record, or null if nothing changed
	 */
	@SuppressWarnings({"unchecked","OverlyComplexMethod"})
	public <T extends Mergeable<? super T>> T mergeRecord(T value) {
		// Caches value if new, then merges each registered child recursively. A changed child is
		// written into the returned record: the cached instance (updated in place) when the top
		// record differed, or else a copy of value made at the first change.
		synchronized (lock) {
			T oldValue = putIfAbsent(value);
			Registration<T> registration = (Registration<T>) registrations.get(value.getClass());
			if(registration == null) {
				// Thrown only after putIfAbsent has already cached value.
				throw new RuntimeException("no registration: " + value.getClass());
			}
			boolean valueAlreadyStored = oldValue != null;
			// Children are read from the cached version when it differs.
			if(valueAlreadyStored)
				value = oldValue;
			for (androidx.core.util.Pair<Func1<T, ?>, Action2<T, ?>> handle : registration.getSingleHandlers()) {
				Object child = handle.first.call(value);
				if (child == null) {
					continue;
				}
				Mergeable newMergedChild = mergeRecord((Mergeable) child);
				if (newMergedChild != null) {
					// Copies only on the first change, so an unchanged record still returns null.
					if (oldValue == null)
						oldValue = (T) value.copy();
					((Action2) handle.second).call(oldValue, newMergedChild);
				}
			}
			for (androidx.core.util.Pair<Func1<T, List<?>>, Action2<T, List<?>>> handle : registration.getListHandlers()) {
				List children = handle.first.call(value);
				List newMergedItems;
				if (children == null) {
					continue;
				}
				newMergedItems = mergeList(children);
				if (newMergedItems != null) {
					if (oldValue == null)
						oldValue = (T) value.copy();
					handle.second.call(oldValue, newMergedItems);
				}
			}
			return oldValue;
		}
	}

	/**
	 * An empty Registration is enough for mergeRecord to accept the type.
	 */
	@Override
	public <T extends Mergeable<? super T>> void registerType(Class<T> type) {
		register(type, r -> {});
	}

	@Override
	public <T extends Mergeable<? super T>> T store(T item) {
		T mergedValue = mergeRecord(item);
		return mergedValue == null ? item : mergedValue;
	}

	@Override
	public <T extends Mergeable<? super T>> Observable<T> storeAsync(T item, Scheduler scheduler) {
		return getUpdateObservable(item, false, scheduler)
				.doOnNext(latest -> {
					String message = "Latest: " + latest + " in thread: " + Thread.currentThread().getName();
				})
				.distinctUntilChanged();
	}

	@Override
	public void clear() {
		// Subscribers keep the old subjects, which get no further values; later calls create new
		// ones.
		synchronized (lock) {
			cache.clear();
			subjects.clear();
		}
	}

	/**
	 * Child handlers for one class. Both lists start empty and grow through registerMapping and
	 * registerListMapping.
	 */
	public static final class Registration<T> {
		public final Class<?> type;
		public final List<androidx.core.util.Pair<Func1<T, ?>, Action2<T, ?>>> singleHandlers;
		public final List<androidx.core.util.Pair<Func1<T, List<?>>, Action2<T, List<?>>>> listHandlers;

		public Class<?> getType() {
			return type;
		}

		public List<androidx.core.util.Pair<Func1<T, List<?>>, Action2<T, List<?>>>> getListHandlers() {
			return listHandlers;
		}

		public List<androidx.core.util.Pair<Func1<T, ?>, Action2<T, ?>>> getSingleHandlers() {
			return singleHandlers;
		}

		public Registration(Class<?> type, List<androidx.core.util.Pair<Func1<T, ?>, Action2<T, ?>>> handlers, List<androidx.core.util.Pair<Func1<T, List<?>>, Action2<T, List<?>>>> listHandlers) {
			this.type = type;
			this.singleHandlers = handlers;
			this.listHandlers = listHandlers;
		}
	}

	@SuppressWarnings({"MethodReturnAlwaysConstant", "TypeParameterHidesVisibleType"})
	public static final class Result<T> {
		public final T value;
		@SuppressWarnings("FieldAccessedSynchronizedAndUnsynchronized")
		public final Observable<T> observable;
		public final List<Observable<T>> children;

		public Result(T value, Observable<T> observable, List<Observable<T>> children) {
			this.value = value;
			this.observable = observable;
			this.children = children;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Mergeable<? super T>> Observable.Transformer<app.result.Result<T>, app.result.Result<T>> resultTransformer(boolean update) {
		// originalValue holds the last upstream value and is read only by the log message.
		AtomicReference<T> originalValue = new AtomicReference<>();
		return resultObs ->
				resultObs.compose(app.result.Result.switchMapData(
					value -> {
						originalValue.set(value);
						return getValueObservable(value, update)
								.doOnNext(newValue -> {
									String message = "Returned processed value: " + newValue + " original: " + originalValue.get();
								});
					}, true));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Mergeable<? super T>> Observable.Transformer<T, T> transformer(boolean update) {
		AtomicReference<T> originalValue = new AtomicReference<>();
		// switchMap drops the previous record's stream when a new value arrives, so only the
		// latest record is followed.
		return valueObs ->
			valueObs.switchMap(value -> {
				originalValue.set(value);
				return getValueObservable(value, update);
			});
	}

	@Override
	public <T extends Mergeable<? super T>, RT> void registerMapping(Class<T> type, androidx.core.util.Pair<Func1<T, RT>, Action2<T, RT>> singleHandler) {
		register(type, r -> r.getSingleHandlers().add((androidx.core.util.Pair)singleHandler));
	}

	@Override
	public <T extends Mergeable<? super T>, RT> void registerListMapping(Class<T> type, androidx.core.util.Pair<Func1<T, List<RT>>, Action2<T, List<RT>>> listHandler) {
		//noinspection unchecked
		register(type, r -> r.getListHandlers().add((androidx.core.util.Pair)listHandler));
	}

	@Override
	public <T extends Mergeable<? super T>> T update(String itemId, Func1<T, T> updater) {
		synchronized (lock) {
			@SuppressWarnings("unchecked")
			T t = (T) cache.get(itemId);
			if (t == null)
				return null;
			else
				return refresh(updater.call(t));
		}
	}

	@Override
	public <T extends Mergeable<? super T>> T refresh(T item) {
		synchronized (lock) {
			if(item != null) {
				String message = "on current updated: " + item;
				return DataRepositoryService.this.buildResult(item).value;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Mergeable<? super T>> Observable<T> load(T item) {
		// Gives a live stream on the IO scheduler, pushing item to existing subscribers if it
		// changed.
		return getUpdateObservable(item, true, schedulers.getIoScheduler());
	}

	@Override
	public <T extends Mergeable<T>> List<T> dedupe(List<T> list) {
		return RxUtils.collectBlocking(
				list,
				objObs -> objObs.map(this::store));
	}
}
