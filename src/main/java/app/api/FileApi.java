package app.api;

import rx.Observable;

/**
 * The result is typed Object; the caller decides how to read it.
 */
public interface FileApi {
    @u.f0.e_2
    @u.f0.u_2
    Observable<Object> getFile(@u.f0.v_2 String url);
}
