package app.core.view.widget;

import android.widget.TextView;

import app.conversation.ui.BaseTextWatcher;

import rx.Subscriber;

/**
 * Watches a text view (it is added to that view) and hands each new text to a subscriber, as long
 * as it stays subscribed.
 */
public class TextChangeWatcher extends BaseTextWatcher {
    public final Subscriber<? super String> subscriber;

    public TextChangeWatcher(TextView view, Subscriber<? super String> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(s.toString());
        }
    }
}
