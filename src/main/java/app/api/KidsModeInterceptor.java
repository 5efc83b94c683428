package app.api;

import java.io.IOException;

import app.presenter.KidsModeSettings;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Injects the kids mode header. */
public class KidsModeInterceptor implements Interceptor {

	/** Every request is tagged with this header while kids mode is active. */
	public static final String KIDS_MODE_HEADER = "x-hatch-kids-mode";

	public final KidsModeSettings kidsModeSettings;
	
	public KidsModeInterceptor(KidsModeSettings kidsModeSettings) {
		this.kidsModeSettings = kidsModeSettings;
	}

	/**
	 * The setting is read on every request, so a change to kids mode applies from the next call
	 * onward.
	 */
	@Override public Response intercept(Interceptor.Chain chain) throws IOException {

		// Add kids mode info
		Request originalRequest = chain.request();
		
		// Unmodified, if kids mode is not active.
		if (!kidsModeSettings.isEnabled()) {
			// When kids mode is off, the request is forwarded as it is, without the header.
			return chain.proceed(originalRequest);
		}
		
		// header() replaces any existing value of this header instead of adding a second one.
		Request copy = originalRequest.newBuilder().header(KIDS_MODE_HEADER, "true").build();
		
		return chain.proceed(copy);
	}
}
