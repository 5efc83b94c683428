/*
 * Reports network activity to an observer by emitting RxUtils.NO_VALUE before each matching
 * request proceeds, then returns the unchanged response.
 */
package app.api;

import java.io.IOException;

import app.util.RxUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observer;

/** Notifies the observer of every network request other than tracking, device and ping calls.*/
public class PrecacheInterceptor implements Interceptor {

	public final Observer<Object> observer;

	public PrecacheInterceptor(Observer<Object> observer) {
		this.observer = observer;
	}

	@Override public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		String url = request.url().toString();
		if (!(url.contains("/tracking") || url.contains("/devices") || url.contains("/ping"))) {
			String message = "Precache delay, Network request happened: " + request.url();
			// Runs on the thread doing the call and before the request is sent, so requests that
			// later fail are reported too.
			observer.onNext(RxUtils.NO_VALUE);
		}
		return chain.proceed(request);
	}
}
