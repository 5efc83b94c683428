/*
 * Extracts the application error code from an HTTP failure in a throwable chain by parsing the
 * error body as ErrorResponse JSON with the supplied Gson. It returns 0 when there is no HTTP
 * failure. It rethrows an HttpException when the body is missing or unreadable, or when the body
 * carries no nonzero code.
 */
package app.util;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import app.model.ErrorResponse;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import retrofit2.Response;

public class HttpErrorCodes {
    public static final String TAG = "RequestErrors";

    public static int getErrorCode(Throwable e, Gson gson) {
        HttpException httpException = NetworkUtil.findHttpException(e);
        if (httpException == null) return 0;

        Response response = httpException.response();
        // Without a response or body no code can be read, so the original HTTP failure is
        // propagated.
        if (response == null) throw httpException;

        ResponseBody body = response.errorBody();
        if (body == null) throw httpException;

        String errorString;
        try {
            errorString = body.string();
        } catch (IOException e1) {
            Log.e(TAG, "getRequestHatchErrorCodeOrZero: cannot read response", e1);
            throw httpException;
        }

        ErrorResponse errorResponse = gson.fromJson(errorString, ErrorResponse.class);
        // A null parse result counts as code 0.
        int errorCode = errorResponse != null ? errorResponse.getCode() : 0;
        if (errorCode == 0) {
            // The body was consumed above, so rethrow with a fresh copy of it
            Response newResponse = Response.error(
                    ResponseBody.create(null, errorString),
                    response.raw());
            throw new HttpException(newResponse);
        }

        return errorCode;
    }
}
