/*
 * Streams a file from a per-call URL and sends a caller-built HTTP Range header, such as
 * bytes=0-1023, to request part of the file.
 */
package app.api;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RangeFileApi {
    @GET
    @Streaming
    Observable<Object> getRangeFile(@Url String url, @Header("Range") String range);
}
