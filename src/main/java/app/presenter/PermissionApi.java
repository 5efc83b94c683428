/*
 * Contract that checks a set of permission strings and requests them as a Boolean stream.
 * uploadBatch takes the same request values plus log-stream fields.
 */
package app.presenter;

import live.hatch.data.LogStream;

import rx.Observable;

public interface PermissionApi extends AppComponent {

    Observable<Boolean> requestPermissions(String[] s, int permissionRequest, int permission);

    Observable<Boolean> uploadBatch(String[] s, int permissionRequest, int permission,
                             LogStream stream, String message, String tag, String streamId);

    boolean hasPermissions(String[] s);
}
