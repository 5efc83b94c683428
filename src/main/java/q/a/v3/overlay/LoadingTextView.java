package q.a.v3.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * View for updating text while a component is loading it.
 */
public class LoadingTextView extends TextView {

    public static final String TAG = "DynLoadingTextV";

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Subscribes to an observable producing text updates. Appends the text when they occur.
     *
     * @param sourceObservable Source for all of the text updates.
     * @param loadingIndicator View to hide once the source completes.
     * @return Subscription to the source.
     */
    public Subscription subscribeText(Observable<String> sourceObservable, View loadingIndicator) {
        // setText runs in these callbacks, so the source must emit on the main thread; no
        // scheduler is applied here. The caller owns the returned subscription and unsubscribes it
        // to stop updates.
        return sourceObservable.subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadingIndicator.setVisibility(GONE);
            }

            @Override
            public void onError(Throwable e) {
                // On error the loading indicator stays visible, and text appended so far is kept.
                Log.e(TAG, "Error loading text", e);
            }

            @Override
            public void onNext(String updatedText) {
                // Each emission is appended as a fragment, not a full replacement. Concatenating
                // with getText() turns the existing text into a plain string.
                setText(getText() + updatedText);
            }
        });
    }
}
