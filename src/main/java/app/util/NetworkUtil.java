/*
 * Helpers for HTTP work: building a Range header, reading Content-Length, walking a throwable's
 * cause chain for Retrofit HttpException, IOException or authentication failures, and checking a
 * JWT's expiry with plain string searches instead of a JSON parser. The HTTP cause-chain helpers
 * stop at the first HttpException they meet, so an outer HTTP error hides any inner one.
 */
package app.util;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import live.hatch.exceptions.AuthenticationFailedException;
import live.hatch.exceptions.NoUserException;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

import okhttp3.Headers;

import retrofit2.adapter.rxjava.HttpException;

public class NetworkUtil {
    public static final String TAG = "NetworkUtil";

    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    public static final int HTTP_CONFLICT = 409;
    public static final int HTTP_UNPROCESSABLE = 422;

    public static final String JWT_EXP_KEY = "\"exp\"";

    public static final char DOT = '.';
    public static final char COLON = ':';
    public static final char COMMA = ',';
    public static final char CLOSE_BRACE = '}';

    public static String rangeHeader(long start, long expectedContentLength) {
        // Range ends are inclusive, so start 100 with length 50 gives bytes=100-149.
        return "bytes=" + start + "-" + (start + expectedContentLength - 1);
    }

    public static long parseContentLength(Headers headers) {
        for (int i = 0, size = headers.size(); i < size; i++) {
            // Header names are compared case-sensitively. An unparsable value is logged and the
            // search moves on to any later Content-Length header.
            if (HEADER_CONTENT_LENGTH.equals(headers.name(i))) {
                try {
                    return Long.parseLong(headers.value(i));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Bad Content-Length header: " + headers.value(i));
                }
            }
        }

        // -1 means no usable Content-Length header was found.
        return -1;
    }

    public static HttpException findHttpException(Throwable throwable) {
        while (throwable != null) {
            if (throwable instanceof HttpException) {
                return (HttpException) throwable;
            }
            throwable = throwable.getCause();
        }

        return null;
    }

    public static int findHttpCode(Throwable throwable) {
        while (throwable != null) {
            if (throwable instanceof HttpException) {
                return ((HttpException) throwable).code();
            }
            throwable = throwable.getCause();
        }

        // 0 means no HttpException was found in the chain.
        return 0;
    }

    public static boolean isJwtUnexpired(String jwtToken) {
        try {
            // Get the payload section of the JWT
            int dot1 = jwtToken.indexOf(DOT);
            if (dot1 < 0) {
                Log.e(TAG, "JWT token missing payload");
                return false;
            }
            int dot2 = jwtToken.indexOf(DOT, dot1 + 1);
            if (dot2 < 0) {
                // A token with only one dot is read from that dot to its end.
                dot2 = jwtToken.length();
            }
            // The payload is base64url-decoded. Malformed base64 throws, and the outer catch turns
            // that into false.
            String payload = new String(Base64.decode(jwtToken.substring(dot1 + 1, dot2), Base64.URL_SAFE), StandardCharsets.UTF_8);

            // Lazily search for the expiration key "exp" and verify its value is unexpired
            int expiration = payload.indexOf(JWT_EXP_KEY);
            if (expiration < 0) {
                return false; //expiration not found
            }
            // The colon is searched after the key, so whitespace between the key and the colon is
            // tolerated.
            int colon = payload.indexOf(COLON, expiration + JWT_EXP_KEY.length());
            if (colon < 0) {
                Log.e(TAG, "JWT expiration has no value");
                return false;
            }
            // The value ends at the next comma, or at the closing brace when exp is the last
            // field. For example, {"exp": 42} yields "42" after trimming.
            int comma = payload.indexOf(COMMA, colon + 1);
            if (comma < 0) {
                comma = payload.indexOf(CLOSE_BRACE, colon + 1);
                if (comma < 0) {
                    Log.e(TAG, "JWT payload ends prematurely");
                    return false;
                }
            }

            // A non-numeric value throws NumberFormatException, which the catch below turns into
            // false.
            long expirationInSeconds = Long.parseLong(payload.substring(colon + 1, comma).trim());
            Instant nowInUTC = ZonedDateTime.now(ZoneOffset.UTC).toInstant();

            // exp is in seconds since the epoch, and the token counts as expired from that second
            // on.
            return nowInUTC.getEpochSecond() < expirationInSeconds;

        } catch (Exception ex) {
            Log.e(TAG, "JWT token parsing error", ex);
            return false;
        }
    }

    /**
     * Checks the first {@link HttpException} in the cause chain for the given status code.
     */
    public static boolean hasHttpCode(Throwable throwable, int statusCode) {
        while (throwable != null) {
            if (throwable instanceof HttpException) {
                return ((HttpException) throwable).code() == statusCode;
            }
            throwable = throwable.getCause();
        }

        return false;
    }

    public static boolean hasIoCause(Throwable throwable) {
        while (throwable != null) {
            // Unlike the HTTP helpers, this matches an IOException anywhere in the chain.
            if (throwable instanceof IOException) {
                return true;
            }
            throwable = throwable.getCause();
        }

        return false;
    }

    public static boolean isAuthError(Throwable e) {
        // A 401 in the first HttpException, or a root cause of either authentication exception
        // type, counts as an authentication error.
        return hasHttpCode(e, 401) ||
                RxUtils.rootCause(e) instanceof AuthenticationFailedException ||
                RxUtils.rootCause(e) instanceof NoUserException;
    }
}
