package app.api;

import rx.Observable;

/**
 * The range argument is passed on as given under the name Range; building its syntax is up to the
 * caller.
 */
public interface RangeFileApi {
    @u.f0.e_2
    @u.f0.u_2
    Observable<Object> getRangeFile(@u.f0.v_2 String url, @u.f0.h_2("Range") String range);
}
