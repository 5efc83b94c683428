/*
 * Checks that a SubscriptionContext holds back a subscription made while it was paused and
 * delivers events once after it resumes.
 */
package app.rx;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionContextTest {
    @Test
    public void subscribedWhilePausedDeliversOnceAfterResume() {
        SubscriptionContext context = new SubscriptionContext();
        PublishSubject<Integer> events = PublishSubject.create();
        List<Integer> seen = new ArrayList<>();

        // The subscription happens while the context is paused, and the event is sent after
        // onResume, so the count of 1 shows the event arrived and was not delivered twice.
        context.onPause();
        context.subscribeAction(events, seen::add);
        context.onResume();
        events.onNext(1);

        assertEquals(1, seen.size());
    }
}
