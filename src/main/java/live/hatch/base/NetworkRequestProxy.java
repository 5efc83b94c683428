/*
 * Wraps a service interface in a dynamic proxy so that each call becomes a result stream tied to a
 * key built from the method and its arguments. Helper methods put a one-shot instruction (evict,
 * transform, refresh mode or update) into a thread-local, then call through the proxy on the same
 * thread. invoke consumes these in a fixed order: eviction, transform, toString, @Cacheable,
 * refresh mode, then update. For ordinary calls, createOperation builds a ResultSource from a
 * network call on wrappedInstance and a refresh on realInstance, wraps it for @Stale and
 * @Updatable, and registers it in referenceStore. referenceCache holds one extra reference per
 * recent key and releases it on eviction; lock guards the destroyed flag and methodTransforms.
 */
package live.hatch.base;

import android.util.Log;
import android.util.Pair;

import androidx.collection.LruCache;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.hatch.exceptions.AuthenticationException;
import live.hatch.exceptions.CancelledException;

import app.core.DebugFlags;
import app.rx.Destroyable;
import app.core.rx.Immediate;
import app.rx.SubscriptionContext;

import app.cache.CachingPagedRepository;
import app.cache.CachingRepository;

import app.model.Mergeable;

import app.paging.PartialList2;

import app.presenter.DataServices;
import app.presenter.EntityStore;
import app.presenter.ViewStateProvider;

import app.refcount.RefCountContext;

import app.result.Fetchable;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.ResultSource;
import app.result.Result;
import app.result.Stale;
import app.result.TransformableResultSource;
import app.result.UpdateableStore;
import app.result.Updatable;

import app.signin.auth.AuthController;

import app.util.NetworkUtil;
import app.util.RxUtils;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;

import rx.Observable;
import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class NetworkRequestProxy<IfType, WrapIfType, UT> implements InvocationHandler, Destroyable {

    public static final String TAG = "NetworkRequestProxy";
    /**
     * Upper bound on referenceCache's size in the constructor.
     */
    public static final int MAX_CACHE_SIZE = 30;
    public static final int RETRY_LIMIT = 2;
    public static final long TIMEOUT_MS = 2000L;
    /**
     * Owner tag for the one reference per key that referenceCache holds in referenceStore; retain
     * and release both use it.
     */
    public static final String CACHE_KEY = "cache";
    public static final String TO_STRING_METHOD = "toString";
    public static final Observable<Result<Object>> DEFAULT_RESULT =
            Observable.just(new Result<>(RxUtils.NO_VALUE, true));

    // Set on the calling thread right before a call through the proxy; the next invocation consumes it.
    public static final ThreadLocal<RefreshMode> pendingRefreshMode = new ThreadLocal<RefreshMode>();
    /**
     * Defaults to FALSE so invoke can read the flag without a null check; clearCache sets it and
     * invoke resets it before acting.
     */
    public static final ThreadLocal<Boolean> pendingCacheEvict = new ThreadLocal<Boolean>() {
        @Override
        public Boolean initialValue() {
            return Boolean.FALSE;
        }
    };
    /**
     * Set by withUpdate and read by invoke only after the refresh-mode check, so a pending refresh
     * mode is handled first and the update stays pending for the next call.
     */
    public static final ThreadLocal<UpdateHolder<?>> pendingUpdate = new ThreadLocal<UpdateHolder<?>>();
    /**
     * Set by withTransform; invoke moves it into methodTransforms and makes no request.
     */
    public static final ThreadLocal<MethodTransform<?>> pendingTransform = new ThreadLocal<MethodTransform<?>>();

    // Interns call keys so that equal calls share the same key instance.
    public final LruCache<CallKey, CallKey> keyCache = new LruCache<CallKey, CallKey>(10000) {
        @Override
        public CallKey create(CallKey key) {
            return key;
        }
    };
    /**
     * Lazily filled by resolveMethod: wrapper method to the interface method with the same name
     * and parameter types.
     */
    public final Map<Method, Method> implMethods = new HashMap<>(5);
    /**
     * Holds, per call key, the operation and its observable; a null operation means no usable
     * reference (see withReference).
     */
    public final RefCountContext<CallKey, Pair<ResultSource<?>, Observable<?>>> referenceStore =
            new RefCountContext<>();
    /**
     * Keyed by the wrapper method; createOperation reads it under lock, so a transform affects
     * only operations created after it is registered.
     */
    public final Map<Method, Func1<?, ?>> methodTransforms = new HashMap<>(0);

    /**
     * Read and written under lock; once true, createOperation returns an empty pair.
     */
    public boolean destroyed = false;
    public final Object lock = new Object();
    public final SubscriptionContext subscriptions = new SubscriptionContext();

    public final WrapIfType proxy;
    public final Class<IfType> interfaceType;
    public final Class<WrapIfType> wrapperType;
    public final Observable<Result<UT>> source;
    public final DataServices schedulers;
    public final AuthController authenticator;
    public final IfType realInstance;
    public final IfType wrappedInstance;
    public final EntityStore operationCache;
    /**
     * Bounded LRU of recently used keys, each entry holding one CACHE_KEY reference.
     */
    public final LruCache<CallKey, CallKey> referenceCache;

    public NetworkRequestProxy(Class<IfType> interfaceType, Class<WrapIfType> wrapperType,
                               Observable<Result<UT>> resourceSource, DataServices schedulers,
                               ViewStateProvider provider, AuthController authenticator) {
        // Delegates with a null id, which selects a sub router instead of a named router.
        this(interfaceType, wrapperType, resourceSource, schedulers, provider, authenticator, null);
    }

    public NetworkRequestProxy(Class<IfType> interfaceType, Class<WrapIfType> wrapperType,
                               Observable<Result<UT>> resourceSource, DataServices schedulers,
                               ViewStateProvider provider, AuthController authenticator, String id) {
        // realInstance comes from the provider's current state; wrappedInstance starts from the
        // initial OkHttpClient, filtered by the authenticator.
        this(interfaceType, wrapperType, resourceSource, schedulers, authenticator,
                createInstance(interfaceType, provider, id),
                createInstanceWithOptions(interfaceType, provider, id, authenticator, null));
    }

    @SuppressWarnings("unchecked")
    public NetworkRequestProxy(Class<IfType> interfaceType, Class<WrapIfType> wrapperType,
                               Observable<Result<UT>> source, DataServices schedulers, AuthController authenticator,
                               IfType realInstance, IfType wrappedInstance) {
        // Every call on the returned proxy, including toString, is routed to invoke with this
        // handler.
        proxy = (WrapIfType) Proxy.newProxyInstance(wrapperType.getClassLoader(), new Class[]{wrapperType}, this);
        this.interfaceType = interfaceType;
        this.wrapperType = wrapperType;
        this.source = source;
        this.schedulers = schedulers;
        this.authenticator = authenticator;
        this.realInstance = realInstance;
        this.wrappedInstance = wrappedInstance;
        operationCache = schedulers.getEntityStore();
        // Twice the wrapper's method count, capped at MAX_CACHE_SIZE: 4 methods give 8, 20 methods
        // give 30 instead of 40.
        int size = Math.min(wrapperType.getMethods().length * 2, MAX_CACHE_SIZE);
        // A wrapper with no methods would give 0; LruCache rejects a non-positive max size, so the
        // floor is 1.
        int cacheSize = size <= 0 ? 1 : size;
        referenceCache = new ReferenceCache(cacheSize);
        // The first emission of source is skipped; each later one clears the entity store. The
        // subscription lives in subscriptions and ends in destroy.
        subscriptions.subscribeAction(source.skip(1), result -> operationCache.clear());
    }

    /**
     * Calls method reflectively on instance. A null return becomes an error stream naming the
     * method, and a registered transform is applied to each Result's value through mapValue.
     * Reflection failures are rethrown unchecked, so an exception from the method itself arrives
     * wrapped in InvocationTargetException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Observable<Object> invokeOperation(Method method, IfType instance,
                                               Object[] args, Func1<?, ?> transform) {
        try {
            Observable resultObservable = (Observable) method.invoke(instance, args);
            if (resultObservable == null) {
                Log.e(TAG, "Null observable");
                String reason = "method returned null: " + describeMethod(method);
                return Observable.error(new NullPointerException(reason));
            } else if (transform != null) {
                return resultObservable.map(result -> ((Result) result).mapValue(transform));
            } else {
                return resultObservable;
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static RefCountContext referencesOf(NetworkRequestProxy networkRequestProxy) {
        return networkRequestProxy.referenceStore;
    }

    /**
     * Used with onErrorReturn: a 404 turns into a null item, and any other error is rethrown so
     * the stream still fails.
     */
    public static Object ignoreNotFound(Throwable throwable) {
        if (!NetworkUtil.hasHttpCode(throwable, 404)) {
            throw Exceptions.propagate(throwable);
        }
        return null;
    }

    public static boolean isNotClientError(Throwable t) {
        // Integer division by 100: 404 gives 4, so false; 500 gives 5, so true.
        return NetworkUtil.findHttpCode(t) / 100 != 4;
    }

    /**
     * Combiner for combineLatest in invoke: keeps the call's value and drops the scheduler state
     * value.
     */
    public static Object keepFirst(Object first, Object second) {
        return first;
    }

    public static Object identity(Object value) {
        return value;
    }

    /**
     * Builds the instance behind realInstance from the provider's current state, using a named
     * router when id is given and a sub router otherwise.
     */
    public static <IfType> IfType createInstance(Class<IfType> interfaceType, ViewStateProvider viewStateProvider,
                                                 String id) {
        return (id == null
                ? viewStateProvider.createSubRouter(viewStateProvider.getCurrentState())
                : viewStateProvider.createRouter(viewStateProvider.getCurrentState(), id)).create(interfaceType);
    }

    /**
     * Builds the instance behind wrappedInstance from the provider's initial client. It applies
     * the authenticator's filter, then the optional client transform, in that order, each only
     * when non-null.
     */
    public static <IfType> IfType createInstanceWithOptions(Class<IfType> interfaceType,
                                                            ViewStateProvider viewStateProvider, String id,
                                                            AuthController auth, Func1<OkHttpClient, OkHttpClient> transform) {
        OkHttpClient state = viewStateProvider.getInitialState();
        if (auth != null) {
            state = auth.applyFilter(state);
        }
        if (transform != null) {
            state = transform.call(state);
        }
        return (id == null
                ? viewStateProvider.createSubRouter(state)
                : viewStateProvider.createRouter(state, id)).create(interfaceType);
    }

    private String describeMethod(Method method) {
        // Uses the interface's name even for wrapper methods; the result is the log label,
        // operation name and proxy toString value.
        return interfaceType.getName() + ":" + method.getName();
    }

    /**
     * Debug-only check of a method's annotations and generic return type. Each failed check logs
     * and does not throw.
     */
    private void validateReturnType(Method method) {
        if (!method.isAnnotationPresent(Refreshable.class)) {
            Log.e(TAG, "Missing annotation from interface method: " + describeMethod(method));
            return;
        }
        Type genericReturnType = method.getGenericReturnType();
        if (!(genericReturnType instanceof ParameterizedType)) {
            Log.e(TAG, "Retrieval should return a generic Observable type: " +
                    describeMethod(method));
            return;
        }
        Type[] arguments = ((ParameterizedType) genericReturnType).getActualTypeArguments();
        // The Observable's type argument must itself be parameterized, so a plain Observable<Foo>
        // is reported here.
        if (arguments.length == 0 || !(arguments[0] instanceof ParameterizedType)) {
            Log.e(TAG, "Retrieval should return Observable<Result<T>> (Observable not parametrized): " +
                    describeMethod(method));
            return;
        }
        ParameterizedType paramArg = (ParameterizedType) arguments[0];
        Type innerReturnType = paramArg.getRawType();
        if (!(innerReturnType instanceof Class) || !Result.class.isAssignableFrom((Class<?>) innerReturnType)) {
            Log.e(TAG, "Retrieval should return Observable<Result<T>>(Observable not producing" +
                    " a Result<T>): " + describeMethod(method));
        }
        Type[] innerParam = paramArg.getActualTypeArguments();
        if (innerParam.length == 0) {
            Log.e(TAG, "Retrieval should return Observable<Result<T>> (Result does not have a" +
                    " type parameter): " + describeMethod(method));
            return;
        }
        // For @Updatable, T must be a Class implementing Mergeable; a parameterized T such as
        // List<Foo> is not a Class and is reported too.
        if (method.isAnnotationPresent(Updatable.class)) {
            Type resultType = innerParam[0];
            if (!(resultType instanceof Class) ||
                    !Mergeable.class.isAssignableFrom((Class<?>) resultType)) {
                Log.e(TAG, "Retrieval should return Observable<Result<T>> where T is Mergeable<T> (but is " +
                        resultType + "): " + describeMethod(method));
            }
        }
    }

    /**
     * DebugFlags.isDebug() is checked once, when the transformer is applied: outside debug the
     * stream passes through unchanged. In debug each Result error is logged, except a
     * CancelledException, which produces no log.
     */
    private <T> Observable.Transformer<T, T> errorLogger(Method method) {
        return observable -> DebugFlags.isDebug() ? observable.doOnNext(payload -> {
            if (!(payload instanceof Result)) {
                Log.e(TAG, "Not a Result in " + describeMethod(method));
                return;
            }
            Result<?> result = (Result<?>) payload;
            if (result.getError() != null) {
                if (result.getError() instanceof CancelledException) {
                    describeMethod(method);
                } else {
                    Throwable error = result.getError();
                    // When an HttpException carries a response, its x-request-id header is added
                    // to the log.
                    if (error instanceof HttpException) {
                        HttpException cast = (HttpException) error;
                        if (cast.response() != null) {
                            Log.e(TAG, "Error produced by " + describeMethod(method) + " Request ID: "
                                    + cast.response().headers().get("x-request-id"), error);
                            return;
                        }
                    }
                    Log.e(TAG, "Error produced by " + describeMethod(method), error);
                }
            }
        }) : observable;
    }

    /**
     * Runs {@code refreshCall} on the cached operation once the first update arrives,
     * optionally refreshing first when that update carried an error.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Observable<?> buildPipeline(CallKey call, Observable<Result<?>> updateSource,
                                        Func1<ResultSource<?>, Observable<?>> refreshCall, boolean isNetwork,
                                        boolean forceRefresh) {
        // Only the first item of the operation stream triggers the pipeline. By then
        // createOperationObservable has built the operation, so withReference can find it.
        Observable firstUpdate = updateSource.take(1);
        if (forceRefresh) {
            // With forceRefresh, a first update carrying an error triggers a refresh, and
            // refreshCall runs after each refresh item. Without an error, a NO_VALUE placeholder
            // lets refreshCall run at once.
            firstUpdate = firstUpdate.switchMap((Func1<Result, Observable>) res -> {
                if (res.getError() == null) {
                    return Observable.just(RxUtils.NO_VALUE);
                }
                else {
                    return withReference(call, ResultSource::refresh);
                }
            });
        }
        // Combine the result of the latest retrieval and the new updates
        return firstUpdate.switchMap(o -> withReference(call, refreshCall))
                .withLatestFrom(updateSource.startWith((Result<?>) null), (refresh, o) -> {
                    // The latest update is discarded and only refreshCall's output is emitted. The
                    // withLatestFrom subscription keeps the operation stream subscribed while the
                    // pipeline lives, and startWith(null) gives it a value from the start, so
                    // refresh items are not dropped for lack of one.
                    return refresh;
                });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T, R extends Mergeable<? super R>> Pair<ResultSource<?>, Observable<Result<?>>>
    createOperation(CallKey key, Object[] args, Updatable updatable, Fetchable fetchable) {
        ResultSource operation;
        boolean isNetwork;
        synchronized (lock) {
            if (destroyed) {
                // A destroyed proxy yields a pair with a null operation; withReference reports
                // such pairs as missing references.
                return new Pair<>(null, Observable.empty());
            }
            Method httpMethod = CallKey.methodOf(key);
            Method method = resolveMethod(httpMethod);
            // Looked up by the wrapper method, the same key invoke stores transforms under.
            Func1 transform = methodTransforms.get(httpMethod);
            Func1 call;
            if (fetchable == null) {
                // The call ignores its own argument and reuses the args captured from the proxied
                // call; Result.toResults(true) turns the stream into Results.
                call = ignoredArgs -> invokeOperation(method, wrappedInstance, args, transform)
                        .compose(Result.toResults(true));
            } else {
                // With @Fetchable, a 404 becomes a null item before conversion into Results.
                call = ignoredArgs -> invokeOperation(method, wrappedInstance, args, transform)
                        .onErrorReturn(NetworkRequestProxy::ignoreNotFound)
                        .compose(Result.toResults(true));
            }
            // Refresh goes through realInstance, not wrappedInstance, and gets no 404 handling or
            // Result conversion here.
            Func0 refresh = () -> invokeOperation(method, realInstance, args, transform);
            operation = schedulers.loadDependent(refresh, source, call, describeMethod(httpMethod));
            String message = "Created operation: " + operation;
            if (httpMethod.isAnnotationPresent(Stale.class)) {
                isNetwork = true;
                Observable results = operation.observe();
                // The store reads the operation's results and writes back through the operation's
                // own refresh and setValue.
                UpdateableStore store = new UpdateableStore<>(results, operation::refresh, operation::setValue);
                operation = new RefreshableOperation<>(store, operation, describeMethod(httpMethod));
            } else {
                isNetwork = false;
            }
        }
        // From here only locals and the final entity store are used, so the rest runs outside the
        // lock.
        Observable observable = operation.observe();
        if (updatable != null) {
            boolean listenUpdates = updatable.listenUpdates();
            Observable update = observable.compose(operationCache.resultTransformer(listenUpdates));
            // The paged repository needs a TransformableResultSource; isNetwork is true only in
            // the @Stale branch, which produced a RefreshableOperation that implements it.
            operation = isNetwork ?
                    new CachingPagedRepository<>(update, (TransformableResultSource) operation) :
                    new CachingRepository<>(update, operation);
            observable = operation.observe();
        }
        return new Pair<>(operation, observable);
    }

    /**
     * Runs action on the current operation for key; a missing entry or null operation gives an
     * error stream instead of throwing.
     */
    private Observable<?> withReference(CallKey key, Func1<ResultSource<?>, ? extends Observable<?>> action) {
        Pair<ResultSource<?>, Observable<?>> operation = referenceStore.get(key);
        if (operation == null || operation.first == null) {
            Log.e(TAG, "No reference available");
            return Observable.error(new Exception("no reference available"));
        } else {
            return action.call(operation.first);
        }
    }

    /**
     * Maps a wrapper method to the interface method with the same name and parameter types, for
     * example a wrapper getUser(String) to the interface's getUser(String). The lookup is
     * memoized; no match throws.
     */
    private Method resolveMethod(Method inputMethod) {
        if (interfaceType == wrapperType) {
            return inputMethod;
        } else {
            Method method = implMethods.get(inputMethod);
            if (method == null) {
                try {
                    method = interfaceType.getMethod(inputMethod.getName(), inputMethod.getParameterTypes());
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, "No corresponding method", e);
                    throw new RuntimeException(e);
                }
                implMethods.put(inputMethod, method);
            }
            return method;
        }
    }

    public WrapIfType getProxy() {
        return proxy;
    }

    /**
     * invoke sees the flag, removes every referenceCache entry for the invoked method whatever its
     * arguments, and returns an empty stream without calling the service; the callable's result is
     * ignored.
     */
    public <T> void clearCache(Func1<WrapIfType, Observable<T>> callable) {
        pendingCacheEvict.set(Boolean.TRUE);
        callable.call(getProxy());
    }

    public <T> Observable<?> withUpdate(Func1<WrapIfType, Observable<Result<T>>> callable, Func1<Result<T>, Result<T>> transform,
                                        Func1<Result<T>, Observable<?>> deferred) {
        // The holder is consumed by the next proxy call on this thread, which routes to updateWith
        // on the operation.
        pendingUpdate.set(new UpdateHolder<>(transform, deferred));
        return callable.call(getProxy());
    }

    public <T, ListType> Observable<?> withReplaceInList(
            Func1<WrapIfType, Observable<Result<ListType>>> callable,
            Func1<ListType, List<T>> toList, Func1<List<T>, ListType> fromList,
            Func1<T, Boolean> match, Func1<T, T> replace, Func1<T, Observable<?>> replaceSingle) {
        // Keeps order and swaps each matching item: [a, b, c] with b matching becomes [a,
        // replace(b), c]. Null data returns the Result unchanged.
        Func1<Result<ListType>, Result<ListType>> transform = result -> {
            ListType value = result.getData();
            if (value == null) {
                return result;
            }
            List<T> list = toList.call(value);
            List<T> replaced = new ArrayList<>(list.size());
            for (T item : list) {
                if (match.call(item)) {
                    replaced.add(replace.call(item));
                } else {
                    replaced.add(item);
                }
            }
            return new Result<>(fromList.call(replaced), false);
        };
        // Builds one replaceSingle call per matching item and concatenates them; null data gives a
        // NO_VALUE item.
        Func1<Result<ListType>, Observable<?>> updateList = result -> {
            ListType value = result.getData();
            if (value == null) {
                return Observable.just(RxUtils.NO_VALUE);
            }
            List<T> list = toList.call(value);
            List<Observable<?>> replaced = new ArrayList<>(1);
            for (T item : list) {
                if (match.call(item)) {
                    replaced.add(replaceSingle.call(item));
                }
            }
            return RxUtils.concatAll(replaced);
        };
        return withUpdate(callable, transform, updateList);
    }

    public <T, ListType> Observable<?> withListDeletion(
            Func1<WrapIfType, Observable<Result<ListType>>> callable,
            Func1<ListType, List<T>> toList, Func1<List<T>, ListType> fromList,
            Func1<T, Boolean> matches, Func0<Observable<?>> deleteCall) {
        // Drops matching items: [a, b, a] with a matching gives [b]. A null Result or null data
        // gives fromList an empty immutable list.
        Func1<Result<ListType>, Result<ListType>> transform = result -> {
            ListType value = result == null ? null : result.getData();
            List<T> list = value == null ? null : toList.call(value);
            List<T> newList;
            if (list == null) {
                newList = Collections.emptyList();
            } else {
                newList = new ArrayList<>(list.size());
                for (T item : list) {
                    if (!matches.call(item)) {
                        newList.add(item);
                    }
                }
            }
            return new Result<>(fromList.call(newList), false);
        };
        // The deletion call does not depend on the Result it receives.
        Func1<Result<ListType>, Observable<?>> updateList = (result -> deleteCall.call());
        return withUpdate(callable, transform, updateList);
    }

    public <T, ListType> Observable<?> withListInsertion(
            Func1<WrapIfType, Observable<Result<ListType>>> callable,
            Func1<ListType, List<T>> toList, Func1<List<T>, ListType> fromList,
            Func1<List<T>, Integer> insertIndex, Func1<T, Boolean> replaces, T item,
            Func1<T, Observable<?>> insertCall) {
        // With no data, the list is just the new item. Otherwise the copy drops items matched by
        // replaces (when given), then inserts item: [a, b] with index 1 gives [a, x, b].
        Func1<Result<ListType>, Result<ListType>> transform = result -> {
            ListType value = result == null ? null : result.getData();
            List<T> list = value == null ? null : toList.call(value);
            List<T> newList;
            if (list == null) {
                newList = Collections.singletonList(item);
            } else {
                if (replaces == null) {
                    newList = new ArrayList<>(list);
                } else {
                    newList = new ArrayList<>(list.size());
                    for (T existing : list) {
                        if (!replaces.call(existing)) {
                            newList.add(existing);
                        }
                    }
                }
                // insertIndex is given the original list, but the index is applied to the filtered
                // copy, so it must lie between 0 and that copy's size or ArrayList.add throws.
                newList.add(insertIndex.call(list).intValue(), item);
            }
            return new Result<>(fromList.call(newList), true);
        };
        Func1<Result<ListType>, Observable<?>> insertList = (result -> insertCall.call(item));
        return withUpdate(callable, transform, insertList);
    }

    public <T, ListType> Observable<?> withPagedInsertion(
            Func1<WrapIfType, Observable<Result<ListType>>> callable,
            Func1<ListType, PartialList2<T>> toList, Func1<PartialList2<T>, ListType> fromList,
            Func1<PartialList2<T>, Integer> insertIndex, Func1<T, Boolean> replaces, T item,
            Func1<T, Observable<?>> insertCall) {
        // Copies the PartialList2 or starts an empty one, removes items matched by replaces, then
        // inserts item.
        Func1<Result<ListType>, Result<ListType>> transform = result -> {
            ListType value = result == null ? null : result.getData();
            PartialList2<T> list = value == null ? null : toList.call(value);
            PartialList2<T> newList;
            if (list == null) {
                newList = new PartialList2<>(true);
            } else {
                newList = list.copy();
            }
            if (replaces != null) {
                newList.removeIf(replaces);
            }
            // insertIndex receives null when there is no data yet and must handle it.
            newList.insert(insertIndex.call(list).intValue(), item);
            return new Result<>(fromList.call(newList), false);
        };
        Func1<Result<ListType>, Observable<?>> insertList = (result -> insertCall.call(item));
        return withUpdate(callable, transform, insertList);
    }

    public <T, ListType> Observable<?> withPagedDeletion(
            Func1<WrapIfType, Observable<Result<ListType>>> callable,
            Func1<ListType, PartialList2<T>> toList, Func1<PartialList2<T>, ListType> fromList,
            Func1<T, Boolean> matches, Func0<Observable<?>> deleteCall) {
        // With no data, fromList receives null rather than an empty list; otherwise matching items
        // are removed from a copy.
        Func1<Result<ListType>, Result<ListType>> transform = result -> {
            PartialList2<T> newList = null;
            ListType value = result == null ? null : result.getData();
            PartialList2<T> list = value == null ? null : toList.call(value);
            if (list != null) {
                newList = list.copy();
                newList.removeIf(matches);
            }
            return new Result<>(fromList.call(newList), false);
        };
        Func1<Result<ListType>, Observable<?>> updateList = (result -> deleteCall.call());
        return withUpdate(callable, transform, updateList);
    }

    /**
     * invoke stores the transform for the method the callable invokes and makes no request; only
     * operations created afterwards apply it.
     */
    public <T> void withTransform(Func1<WrapIfType, Observable<Result<T>>> callable, Func1<T, T> transform) {
        pendingTransform.set(new MethodTransform<>(transform));
        callable.call(getProxy());
    }

    /**
     * These four delegate to the entity store that invoke clears on each later emission of source.
     */
    public <T extends Mergeable<? super T>> T transformCached(String source, Func1<T, T> transform) {
        return operationCache.update(source, transform);
    }

    public <T extends Mergeable<? super T>> T fetchCached(T t) {
        return operationCache.refresh(t);
    }

    public <T extends Mergeable<? super T>> Observable<T> observeCached(T t) {
        return operationCache.load(t);
    }

    public <T extends Mergeable<? super T>> Observable<T> observeCachedOn(T t, Scheduler scheduler) {
        return operationCache.storeAsync(t, scheduler);
    }

    /**
     * The next proxy call builds a pipeline that calls refresh on the cached operation after its
     * first update.
     */
    public <T> Observable<T> withNormalRefresh(Func1<WrapIfType, Observable<T>> callable) {
        pendingRefreshMode.set(RefreshMode.NORMAL);
        return callable.call(getProxy());
    }

    /**
     * Like withNormalRefresh, but the operation is invalidated just before the refresh.
     */
    public <T> Observable<T> withForceRefresh(Func1<WrapIfType, Observable<T>> callable) {
        pendingRefreshMode.set(RefreshMode.FORCE);
        return callable.call(getProxy());
    }

    @SuppressWarnings("rawtypes")
    public Observable invokeDirect(Method method, Object[] args) {
        // No registered transform is applied here, and the call is subscribed on the scheduler
        // from DataServices.
        return invokeOperation(method, wrappedInstance, args, null).subscribeOn(schedulers.getScheduler());
    }

    /**
     * Evicting all entries releases each cached CACHE_KEY reference through ReferenceCache; unlike
     * destroy, the proxy stays usable.
     */
    public void clearAll() {
        referenceCache.evictAll();
        operationCache.clear();
    }

    @Override
    public void destroy() {
        // Taken under lock so a concurrent createOperation either finishes or sees destroyed; the
        // source subscription ends and cached references are released.
        synchronized (lock) {
            destroyed = true;
            subscriptions.destroy();
            referenceCache.evictAll();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object invoke(Object proxyInstance, Method method, Object[] args) {
        if (pendingCacheEvict.get().booleanValue()) {
            pendingCacheEvict.set(Boolean.FALSE);
            // Iterates a snapshot, so removing entries does not disturb the loop. Each removal
            // calls entryRemoved, which releases that key's reference.
            for (CallKey key : referenceCache.snapshot().keySet()) {
                if (CallKey.methodOf(key).equals(method)) {
                    referenceCache.remove(key);
                }
            }
            return Observable.empty();
        }
        MethodTransform<?> methodTransform = pendingTransform.get();
        if (methodTransform != null) {
            pendingTransform.set(null);
            synchronized (lock) {
                // Written under lock because createOperation reads the map under the same lock.
                methodTransforms.put(method, methodTransform.getTransform());
            }
            return Observable.empty();
        }
        if (TO_STRING_METHOD.equals(method.getName())) {
            // Only the method name is used, so the proxy's toString gives the interface name with
            // ":toString".
            return describeMethod(method);
        }
        if (DebugFlags.isDebug() && !Observable.class.isAssignableFrom(method.getReturnType())) {
            Log.e(TAG, "Method should return Observable<Result<T>>: " + describeMethod(method));
        }
        // @Cacheable calls bypass the key cache and reference counting. Each call invokes the
        // method on the network scheduler.
        if (method.isAnnotationPresent(Cacheable.class)) {
            // @Cacheable calls use the interface method on wrappedInstance and no transform.
            Method implMethod = resolveMethod(method);
            Func0<Observable<Object>> call = () -> invokeDirect(implMethod, args);
            Observable<Object> observable;
            // @Immediate calls start at once instead of waiting for the first item of source.
            if (method.isAnnotationPresent(Immediate.class)) {
                observable = call.call();
            } else {
                // Wait for the source; retry once after refreshing authentication if it failed with an auth error
                observable = source.take(1).switchMap((Func1<Result<UT>, Observable<Object>>) result -> {
                    // An error without an AuthenticationException cause, or with no authenticator,
                    // fails the stream. An auth error switches to the authenticator's results:
                    // each error-free auth result starts a fresh call, and switchMap drops the
                    // previous one.
                    if (result.getError() != null) {
                        if (RxUtils.castCause(result.getError(), AuthenticationException.class) == null
                                || authenticator == null) {
                            throw Exceptions.propagate(result.getError());
                        }
                        String message = "Refresh authentication after error: " + result.getError();
                        return authenticator.observeAuthResults()
                                .switchMap((Func1<Result<?>, Observable<Object>>) authResult -> {
                                    if (authResult.getError() != null) {
                                        throw Exceptions.propagate(authResult.getError());
                                    }
                                    return call.call();
                                });
                    }
                    return call.call();
                });
            }
            // combineLatest waits until both the call and the scheduler state have emitted;
            // take(1) then keeps the first pair and unsubscribes. @Fetchable turns a 404 into a
            // null item.
            return Observable.combineLatest(method.isAnnotationPresent(Fetchable.class)
                            ? observable.onErrorReturn(NetworkRequestProxy::ignoreNotFound) : observable,
                    schedulers.observeState(), NetworkRequestProxy::keepFirst).take(1);
        }
        if (DebugFlags.isDebug()) {
            validateReturnType(method);
        }
        // A new key is built on each call, but keyCache returns the first equal one, so equal
        // calls share one key instance.
        CallKey key = new CallKey(method, args);
        CallKey cachedKey = keyCache.get(key);
        // The factory reads the method's @Updatable and @Fetchable annotations and is called with
        // cachedKey, so it does not depend on this call's key object.
        Observable observable = RxUtils.createOperationObservable(cachedKey,
                () -> createOperation(cachedKey, args, method.getAnnotation(Updatable.class),
                        method.getAnnotation(Fetchable.class)),
                (ignoredKey, pair) -> {
                    // A successful retain adds the key to referenceCache, which may evict the
                    // least recently used key. If the key is already present, LruCache calls
                    // entryRemoved for the replaced entry, which releases a CACHE_KEY reference
                    // just after this retain.
                    if (referenceStore.retain(cachedKey, CACHE_KEY) != null) {
                        referenceCache.put(cachedKey, cachedKey);
                    } else {
                        Log.e(TAG, "Could not add reference to cache: " + cachedKey);
                    }
                }, referenceStore);
        // The mode is cleared before the pipeline is built, so it applies to exactly one call;
        // refresh errors are logged in debug builds.
        RefreshMode mode = pendingRefreshMode.get();
        if (mode != null) {
            pendingRefreshMode.set(null);
            return buildPipeline(cachedKey, observable, operation -> {
                if (mode == RefreshMode.FORCE) {
                    operation.invalidate();
                }
                return operation.refresh().compose(errorLogger(method));
            }, false, false);
        }
        // Runs only when no refresh mode was pending. forceRefresh is true, so a first update with
        // an error is refreshed before the update is applied.
        UpdateHolder<?> update = pendingUpdate.get();
        if (update != null) {
            pendingUpdate.set(null);
            return buildPipeline(cachedKey, observable, operation -> {
                // Only @Stale operations are TransformableResultSources; others get an error
                // stream naming the annotation.
                if (!(operation instanceof TransformableResultSource)) {
                    String message = "Operation " + interfaceType.getName() + ':' + method.getName()
                            + " must be annotated with @" + Stale.class.getName() + " to be updateable";
                    Log.e(TAG, message);
                    return Observable.error(new Exception(message));
                }
                TransformableResultSource updateable = (TransformableResultSource) operation;
                method.getName();
                return updateable.updateWith(update.getTransform(), update.getObservableTransform())
                        .compose(RxUtils.debugLog("updateOperation for " + method.getName(),
                                NetworkRequestProxy::identity));
            }, true, true);
        }
        Observable logged = observable.compose(errorLogger(method));
        // distinctUntilChanged drops a Result equal to the one just before it, so repeated
        // identical productions reach subscribers once.
        Observable production = (DebugFlags.isDebug()
                ? logged.doOnNext((Action1<Result>) result -> {
                    String message = "Production from: " + describeMethod(method) + " is " + result;
                }) : logged).distinctUntilChanged();
        return DebugFlags.isDebug()
                ? production.doOnNext((Action1<Result>) result -> {
                    String message = "Distinct production from: " + describeMethod(method) + " is " + result;
                }) : production;
    }

    /**
     * Chosen by withNormalRefresh and withForceRefresh; FORCE invalidates the operation before
     * refreshing.
     */
    public enum RefreshMode {
        NORMAL,
        FORCE
    }

    // Releases the cached operation's reference when its key leaves the cache.
    public class ReferenceCache extends LruCache<CallKey, CallKey> {
        public ReferenceCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Runs on eviction, explicit removal, evictAll and replacement alike, as the evicted flag
         * is not checked. The callback given to release destroys the pair's operation when it has
         * one.
         */
        @Override
        public void entryRemoved(boolean evicted, CallKey key, CallKey oldValue, CallKey newValue) {
            referenceStore.release(key, pair -> {
                ResultSource<?> first = pair.first;
                if (first != null) {
                    first.destroy();
                }
            }, CACHE_KEY);
        }
    }

    /**
     * Serves results from an UpdateableStore built over the inner operation; invalidate and
     * setValue go to the inner operation, updateWith to the store.
     */
    public static class RefreshableOperation<T> implements TransformableResultSource<T> {
        public final Object lock = new Object();
        public final UpdateableStore<T> store;
        public final ResultSource<T> operation;
        public final String name;

        public RefreshableOperation(UpdateableStore<T> store, ResultSource<T> operation, String name) {
            this.store = store;
            this.operation = operation;
            this.name = name;
        }

        @Override
        public Observable<Result<T>> observe() {
            return store.asObservable();
        }

        @Override
        public void destroy() {
            // The store is destroyed before the operation it reads from.
            store.destroy();
            operation.destroy();
        }

        @Override
        public void invalidate() {
            operation.invalidate();
        }

        @Override
        public Observable<Result<T>> refresh() {
            synchronized (lock) {
                // Waits for the store's first refresh item, then emits the store's current value,
                // so callers see the store's state rather than the raw refresh result. The lock
                // covers only building this observable, not running it.
                return store.refresh().take(1).switchMap(result -> observe().take(1));
            }
        }

        @Override
        public void setValue(Result<T> result) {
            operation.setValue(result);
        }

        @Override
        public String toString() {
            return store + ":" + name;
        }

        @Override
        public Observable<?> updateWith(Func1<Result<T>, Result<T>> transform, Func1<Result<T>, Observable<?>> deferred) {
            return store.updateWith(transform, deferred);
        }
    }

    /**
     * Carries a value transform through pendingTransform to invoke.
     */
    public static final class MethodTransform<T> {
        public final Func1<T, T> transform;

        public MethodTransform(Func1<T, T> transform) {
            this.transform = transform;
        }

        public Func1<T, T> getTransform() {
            return transform;
        }
    }

    /**
     * Carries, through pendingUpdate, a transform that rewrites the cached Result and a deferred
     * call built from that Result.
     */
    public static final class UpdateHolder<T> {
        public final Func1<T, T> transform;
        public final Func1<T, Observable<?>> observableTransform;

        public UpdateHolder(Func1<T, T> transform, Func1<T, Observable<?>> observableTransform) {
            this.transform = transform;
            this.observableTransform = observableTransform;
        }

        public Func1<T, Observable<?>> getObservableTransform() {
            return observableTransform;
        }

        public Func1<T, T> getTransform() {
            return transform;
        }
    }

    /**
     * The args array is stored as passed. Changing its elements later changes this key's equals
     * and hashCode, which the hash-based caches depend on.
     */
    public static class CallKey {
        public final Method method;
        public final Object[] args;

        public CallKey(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        public static Method methodOf(CallKey key) {
            return key.method;
        }

        public static boolean objectsEqual(Object first, Object second) {
            return first == second || first != null && first.equals(second);
        }

        public Object[] getArgs() {
            return args;
        }

        public Method getMethod() {
            return method;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CallKey)) {
                return false;
            }
            CallKey other = (CallKey) o;
            if (!method.equals(other.method)) {
                return false;
            }
            // The proxy passes null args for methods without parameters, so such keys equal only
            // other null-args keys.
            if (args == null) {
                return other.args == null;
            }
            int length = args.length;
            if (length != other.args.length) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                // Elements are compared with equals, so array arguments match only when they are
                // the same array.
                if (!objectsEqual(args[i], other.args[i])) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hashCode = method.hashCode();
            if (args == null) {
                return hashCode;
            }
            int length = args.length;
            for (int i = 0; i < length; i++) {
                Object arg = args[i];
                // Weighted sum with null counted as 1: for args ["a", null] the method's hash
                // gains 2 × 97 + 3 × 1 = 197. Equal keys give equal sums, and overflow simply
                // wraps.
                hashCode += (i + 2) * (arg == null ? 1 : arg.hashCode());
            }
            return hashCode;
        }

        @Override
        public String toString() {
            return "CallKey{method=" + method + ", args=" + Arrays.toString(args) + '}';
        }
    }
}
