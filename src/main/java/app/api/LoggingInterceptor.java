/*
 * OkHttp interceptor that passes each request on unchanged and logs responses that are not
 * successful.
 */
package app.api;

import java.io.IOException;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

	public static final String TAG = "RequestLog";

	@Override public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();

		String requestMessage = "Web Request: " + request + ", headers: " + request.headers();

		Response response = chain.proceed(request);

		// isSuccessful covers only 2xx, so 304 Not Modified is checked separately; e.g. 200 and
		// 304 skip the error log, while 404 or 500 reach it.
		if (response.isSuccessful() || response.code() == 304) {
			String responseMessage = "Web Response: "
					+ request
					+ ", response: "
					+ response
					+ ", headers: "
					+ response.headers();
		} else {
			String responseMessage = "Web Response: "
					+ request
					+ ", response: "
					+ response
					+ ", headers: "
					+ response.headers();
			// Logs at error level under the RequestLog tag, with the request, status and response
			// headers.
			Log.e(TAG, responseMessage);
		}

		return response;
	}
}
