/*
 * Adapts an OkHttp asynchronous Callback to an Rx Subscriber. A response becomes one onNext
 * followed by onCompleted, and a transport failure becomes onError. OkHttp delivers non-2xx
 * replies through onResponse, so HTTP error statuses reach the subscriber as ordinary values.
 */
package app.audio.aac;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Subscriber;

public class HttpCallbackSubscriber implements Callback {
    public final ShareService owner;
    public final Subscriber<Response> subscriber;

    public HttpCallbackSubscriber(ShareService owner, Subscriber<Response> subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    //region Callback
    @Override
    public void onResponse(Call call, Response response) {
        subscriber.onNext(response);
        subscriber.onCompleted();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        subscriber.onError(e);
    }
    //endregion
}
