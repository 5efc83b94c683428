/*
 * Checks that an UpdateableStore still takes values from its source after a refresh that failed
 * and after a refresh whose subscriber stopped after the first value. Both stores share one
 * PublishSubject as their source.
 */
package app.result;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class UpdateableStoreTest {
    private final PublishSubject<Result<String>> source = PublishSubject.create();

    /**
     * Reads the value the store's subject holds right now, and returns null when the subject has
     * no value yet.
     */
    private String latest(UpdateableStore<String> store) {
        Result<String> value = store.subject.getValue();
        return value == null ? null : value.getData();
    }

    @Test
    public void sourceFeedsTheStoreAgainAfterAFailedAndATakenRefresh() {
        UpdateableStore<String> failing = new UpdateableStore<>(source,
                () -> Observable.error(new RuntimeException("offline")), r -> { });
        // The refresh fails with "offline", and the error is swallowed, so the only thing tested
        // is whether the source still feeds the store afterward.
        failing.refresh().subscribe(r -> { }, e -> { });
        source.onNext(new Result<>("after failure", true));
        assertEquals("after failure", latest(failing));

        UpdateableStore<String> cached = new UpdateableStore<>(source,
                () -> Observable.just(new Result<>("cached", false), new Result<>("fresh", true)), r -> { });
        // take(1) unsubscribes after "cached" and never takes "fresh", so the refresh is cut short
        // while it is still running.
        cached.refresh().take(1).subscribe();
        source.onNext(new Result<>("after refresh", true));
        assertEquals("after refresh", latest(cached));
    }
}
